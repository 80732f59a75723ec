/*
 * Copies a category's id and title between DataAnalysis.CategoryBean and a DataSave record:
 * writeit stores one along with its menu id, and readit builds a bean back from a record.
 */
package com.zenvatec.coveer;

import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;

public class CategoryItemsDeal {
    public static void writeit(DataAnalysis.CategoryBean category,int menu_id){
        DataSave dataSave=new DataSave();
        if (category!=null){
            String Cid=category.getCategoryId();
            dataSave.setMenuId(menu_id);
            if (Cid!=null){
                dataSave.setCategoryId(Cid);
            }
            String title=category.getTitle();
            if (title!=null){
                dataSave.setCategoryTitle(title);
            }
        }
        // save runs even for a null category, storing a record with no fields set.
        dataSave.save();
    }
    public static DataAnalysis.CategoryBean readit(DataSave d){
        DataAnalysis.CategoryBean mcb=new DataAnalysis.CategoryBean();
        // A null record yields an empty bean rather than null.
        if (d!=null){
            String categoryId=d.getCategoryId();
            String categoryTitle=d.getCategoryTitle();
            mcb.setCategoryId(categoryId);
            mcb.setTitle(categoryTitle);
        }
        return mcb;
    }
}
