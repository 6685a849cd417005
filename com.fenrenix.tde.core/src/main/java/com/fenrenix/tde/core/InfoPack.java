package com.fenrenix.tde.core;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoPack implements Serializable {
    private String QSFName;
    private ArrayList infoList;

    // Constructor

    public InfoPack () {
        QSFName = "";
        // The list starts null until setInfoList. Copying such a pack throws NullPointerException.
        infoList = null;
    }

    // Constructor, with copy-in
    // Note that the list elements are copied, so the new pack shares no element objects with the original
    public InfoPack (InfoPack infpk)
    {
        QSFName = infpk.getQSFName();
        // Temporarily points at the source's list. It is replaced below by the element copies.
        infoList = infpk.getInfoList();
       
        ArrayList l = new ArrayList();
        for(int i=0; i < infoList.size(); i++)
        {
            ElementSelectionObject esobj = new ElementSelectionObject ( 
                (ElementSelectionObject) infoList.get(i) );
            l.add(esobj);
        }
        infoList = null;
        infoList = l;
    }

    // Access methods
    public void setQSFName(String qsfName) {
        QSFName = qsfName;
    }
    /**
     * The setter and getter share the list by reference, unlike the copy constructor.
     */
    public void setInfoList (ArrayList infList) {
        infoList = infList;
    }
    public String getQSFName() {
        return QSFName;
    }
    public ArrayList getInfoList () {
        return infoList;
    }
}
