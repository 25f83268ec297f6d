/*
 * Callback that passes a checkbox's checked state after a click.
 */
package com.belleria.utils;

public interface CheckboxClickedInterface {
    void onCheckboxClicked(boolean isChecked);
}
