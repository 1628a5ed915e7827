/*
 * Maps a brand record to the local xUtils table "Brand" and, through its @Expose fields, to Gson,
 * and passes it between components as a Parcelable.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Brand")
public class Brand implements Parcelable {
    /**
     * Auto row key of the local table. It is separate from the brand's own Id, which lives in the
     * BrandId column so the two never clash. It is not parcelled, so a restored copy has id 0.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Expose
    @Column(name = "Proprietor")
    public int Proprietor;

    @Expose
    @Column(name = "ProprietorId")
    public int ProprietorId;

    @Expose
    @Column(name = "BrandId")
    public int Id;

    @Expose
    @Column(name = "Name")
    public String Name;

    @Expose
    @Column(name = "Alias")
    public String Alias;

    @Expose
    @Column(name = "Spell")
    public String Spell;

    @Expose
    @Column(name = "Url")
    public String Url;

    @Expose
    @Column(name = "Logo")
    public String Logo;

    @Expose
    @Column(name = "Keyword")
    public String Keyword;

    @Expose
    @Column(name = "Country")
    public String Country;

    @Expose
    @Column(name = "Area")
    public String Area;

    @Expose
    @Column(name = "Intro")
    public String Intro;

    @Expose
    @Column(name = "Story")
    public String Story;

    @Expose
    @Column(name = "Category")
    public String Category;

    @Expose
    @Column(name = "Style")
    public String Style;

    @Expose
    @Column(name = "Groups")
    public String Groups;

    @Expose
    @Column(name = "Reorder")
    public int Reorder;

    @Expose
    @Column(name = "Status")
    public int Status;

    @Expose
    @Column(name = "CategoryId")
    public int CategoryId;


    public Brand() {
    }

    /**
     * Reads the 19 values in exactly the order writeToParcel writes them. A new field must go in
     * at the same place in both methods, or every later value lands in the wrong field.
     */
    protected Brand(Parcel in) {
        Proprietor = in.readInt();
        ProprietorId = in.readInt();
        Id = in.readInt();
        Name = in.readString();
        Alias = in.readString();
        Spell = in.readString();
        Url = in.readString();
        Logo = in.readString();
        Keyword = in.readString();
        Country = in.readString();
        Area = in.readString();
        Intro = in.readString();
        Story = in.readString();
        Category = in.readString();
        Style = in.readString();
        Groups = in.readString();
        Reorder = in.readInt();
        Status = in.readInt();
        CategoryId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Proprietor);
        dest.writeInt(ProprietorId);
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(Alias);
        dest.writeString(Spell);
        dest.writeString(Url);
        dest.writeString(Logo);
        dest.writeString(Keyword);
        dest.writeString(Country);
        dest.writeString(Area);
        dest.writeString(Intro);
        dest.writeString(Story);
        dest.writeString(Category);
        dest.writeString(Style);
        dest.writeString(Groups);
        dest.writeInt(Reorder);
        dest.writeInt(Status);
        dest.writeInt(CategoryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
