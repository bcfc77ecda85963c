package app.obtario.core;

import app.obtario.BaseFragment;

/**
 * A tab of the tag editor: it shows Mp3Activity.editedTags when it becomes visible and writes its
 * fields back when it is hidden.
 */
public abstract class TagFragment extends BaseFragment {

    public abstract void loadFields();

    public abstract void saveFields();

    public void setFieldText(int id, String text) {
        setViewText(id, text);
    }

    public String getFieldText(int id) {
        return getViewText(id);
    }

    @Override
    public void onVisible() {
        loadFields();
    }

    @Override
    public void onHidden() {
        saveFields();
    }
}
