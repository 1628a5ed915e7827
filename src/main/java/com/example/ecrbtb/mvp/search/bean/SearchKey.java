/*
 * Describes one stored search keyword: a row of the SearchKey table, a Gson-exposed object and a
 * Parcelable. The parcel constructor reads id, StoreId, KeyWords and SearchTime in exactly the
 * order writeToParcel writes them, so any new parcelled field must be added to both at the same
 * position.
 */
package com.example.ecrbtb.mvp.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SearchKey")
public class SearchKey implements Parcelable
{
    
    /**
     * Primary key of the table; SearchBiz.deleteSearchKey only deletes keys whose id is above 0.
     */
    @Column(name = "id", isId = true)
    public int id;
    
    /**
     * @属性名: StoreId
     * @描述：商城ID
     */
    @Column(name = "StoreId")
    @Expose
    public int StoreId;
    
    /**
     * @属性名: KeyWords
     * @描述：关键字
     */
    @Column(name = "KeyWords")
    @Expose
    public String KeyWords;
    
    /**
     * @属性名: IsSelected
     * @描述：是否被选中,关键词默认都没被选中
     */
    public boolean IsSelected;// 是否被选中
    
    /**
     * @属性名: SearchTime
     * @描述：搜索时间
     */
    @Column(name = "SearchTime")
    @Expose
    public String SearchTime;
    
    protected SearchKey(Parcel in)
    {
        id = in.readInt();
        StoreId = in.readInt();
        KeyWords = in.readString();
        SearchTime = in.readString();
    }
    
    public SearchKey()
    {
        
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeInt(StoreId);
        dest.writeString(KeyWords);
        dest.writeString(SearchTime);
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public static final Creator<SearchKey> CREATOR = new Creator<SearchKey>()
    {
        @Override
        public SearchKey createFromParcel(Parcel in)
        {
            return new SearchKey(in);
        }
        
        @Override
        public SearchKey[] newArray(int size)
        {
            return new SearchKey[size];
        }
    };
}
