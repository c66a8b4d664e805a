package org.syvarel.hybridx.views.picker.manager;

import java.util.ArrayList;
import java.util.List;

import org.syvarel.hybridx.views.picker.entity.MediaFile;

/**
 * The files selected in the running picker session, at most maxCount of them.
 */
public class SelectionManager {
    private static final SelectionManager INSTANCE = new SelectionManager();

    private final List<MediaFile> selected = new ArrayList<>();
    private int maxCount = 1;

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List<MediaFile> getSelectedFiles() {
        return selected;
    }

    public boolean isSelected(MediaFile file) {
        return indexOf(file) >= 0;
    }

    /**
     * Selects the file, or unselects it when it is selected. In single selection the new file
     * replaces the old one; otherwise false when the selection is already full.
     */
    public boolean addOrRemove(MediaFile file) {
        int index = indexOf(file);
        if (index >= 0) {
            selected.remove(index);
            return true;
        }
        if (maxCount <= 1) {
            selected.clear();
        } else if (selected.size() >= maxCount) {
            return false;
        }
        selected.add(file);
        return true;
    }

    public void clear() {
        selected.clear();
    }

    private int indexOf(MediaFile file) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getUri() != null && selected.get(i).getUri().equals(file.getUri())) {
                return i;
            }
        }
        return -1;
    }
}
