/*
 * Row model for a footer bar entry, stored in the FootBar table through xUtils annotations and
 * filled from JSON through its Expose-annotated fields. The local id column is kept separate from
 * the Id value, which is stored in column BId.
 */
package com.example.ecrbtb.mvp.home.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "FootBar")
public class FootBar {

    /**
     * isId marks this as the local table's key column.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Expose
    @Column(name = "BId")
    private String Id;
    @Expose
    @Column(name = "WidgetId")
    public int WidgetId;
    @Expose
    @Column(name = "Description")
    public String Description;
    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;
    @Expose
    @Column(name = "FKId")
    public int FKId;
    @Expose
    @Column(name = "FKWay")
    public int FKWay;
    @Expose
    @Column(name = "Status")
    public int Status;


    @Expose
    @Column(name = "Keyword")
    public String Keyword;
    @Expose
    @Column(name = "Name")
    public String Name;
    @Expose
    @Column(name = "IsSelected")
    public boolean IsSelected;

    public FootBar() {

    }

    /**
     * Creates an entry that starts selected, with IsSelected set to true.
     */
    public FootBar(String keyword, String name) {
        this(keyword, name, true);
    }

    public FootBar(String keyword, String name, boolean isSelected) {
        this.Keyword = keyword;
        this.Name = name;
        this.IsSelected = isSelected;
    }
}
