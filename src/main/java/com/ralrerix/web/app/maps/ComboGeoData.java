/*
 * Holds an ordered list of mixed geometry objects. It hands itself to the serializer's combo
 * overload and reports the combo geometry type code.
 */
package com.ralrerix.web.app.maps;

import java.util.ArrayList;
import java.util.List;

public class ComboGeoData implements GeoData {

    protected List<GeoData> objectList;

    public ComboGeoData() {
        super();
        objectList = new ArrayList<GeoData>();
    }

    public void addGeoData(GeoData data) {
        objectList.add(data);
    }

    public List<GeoData> getAll() {

        // Returns the live list, so changes a caller makes to it change this combo.
        return this.objectList;

    }

    /**
     * An out-of-range index, including a negative one, returns null instead of throwing.
     */
    public GeoData getGeoDataAt(int index) {
        if (index >= 0 && index < objectList.size()) {
            return objectList.get(index);
        }
        return null;
    }

    public GeoDataOutput serialize(GeoDataSerializer serializer) {
        return serializer.serialize(this);
    }

    public int getGeoType() {
        return EnumMapFeatures.MAP_COMBOGEOMETRY;
    }

}
