/*
 * Mutable holder for one list row: the CheckBox currently showing it, a name string, an int state
 * and a boxed checked flag. ProcessListAdapter keeps these in an array indexed by row position.
 */
package wait.what.cleanbooster;

import android.widget.CheckBox;

public class TaskItem {
    private CheckBox checkBox;
    private String packageName;
    private int state = 0;
    /**
     * Boxed, so a null passed to the constructor or setChecked is stored as is.
     */
    private Boolean checked;

    public TaskItem(CheckBox checkBox, String packageName, Boolean checked){
        this.setCheckBox(checkBox);
        this.setPackageName(packageName);
        this.setChecked(checked);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public Boolean isChecked() { return checked; }
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
    /**
     * There is no getter here; ProcessListAdapter stores the process pid in this field.
     */
    public void setState(int state) {
        this.state = state;
    }
}
