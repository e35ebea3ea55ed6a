/*
 * Public-field holder pairing a description string with a list of child strings.
 */
package cn.galvovan.app.Bean;

import java.util.List;

public class FilterType {

    public String desc;

    public List<String> child;
}
