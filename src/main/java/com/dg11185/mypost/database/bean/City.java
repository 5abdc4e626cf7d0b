/*
 * Serializable record for one region row, kept in public fields and filled by field copy, by the
 * two constructors or by cloning; printing it shows only its name.
 */
package com.dg11185.mypost.database.bean;

import java.io.Serializable;

public class City implements Serializable, Cloneable {
    /**
     * Copies every field from the given city into this one, so a null argument throws
     * NullPointerException.
     */
    public void setCity(City city) {
        id        =   city.id;
        name      =   city.name;
        postNum   =   city.postNum;
        areaNum   =   city.areaNum;
        lat       =   city.lat;
        lng       =   city.lng;
        parentId  =   city.parentId;
        provinceName  = city.provinceName;
        cityName  =   city.cityName;
        county    =   city.county;

    }

    public City() {
    }
    public City(int cId, String cName) {
        id = cId;
        name = cName;
    }


    public int      id;
    public String   name;
    public String   postNum;
    public String   areaNum;
    public double   lat;
    public double   lng;
    public int      parentId;
    public String   provinceName;
    public String   cityName;
    public String   county;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the String fields are shared between copies.
        return super.clone();
    }

    @Override
    public String toString() {
        // Returns only the name, so list widgets built from City objects display that alone; null
        // if it was never set.
        return name;
    }
}
