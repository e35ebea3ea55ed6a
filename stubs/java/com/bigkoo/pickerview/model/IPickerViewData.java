// Stand-in for PickerView 3.x (com.bigkoo.pickerview.model.IPickerViewData): an item that gives its own text in
// an options picker; other items show their toString().
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
