/*
 * Groups image items under a name and a path, with one item as cover. Two sets are equal when both
 * path and name match, ignoring case.
 */
package cn.quateza.patient.commonlib.widget.photopicker.bean;

import java.io.Serializable;
import java.util.List;

public class ImageSet implements Serializable {

    public String name;
    public String path;
    public ImageItem cover;
    public List<ImageItem> imageItems;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        try {
            ImageSet other = (ImageSet) o;
            // Both fields must be non-null on this side, so a set with a null name or path is
            // unequal even to a copy of itself.
            return this.path != null && this.path.equalsIgnoreCase(other.path)
                    && this.name != null && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an ImageSet; identity was already ruled out, so Object.equals
        // returns false.
        return super.equals(o);
    }
}
