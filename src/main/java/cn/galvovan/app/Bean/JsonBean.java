package cn.galvovan.app.Bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A picker item: a name, and for the place pickers its cities, each with its areas, as in the
 * assets province.json and shqy.json:
 * {"name":"北京市","city":[{"name":"北京市","area":["东城区","西城区"]}]}.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
