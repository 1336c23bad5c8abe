/*
 * Wraps a list of ConcussionRecordList so it can travel in a Parcel, for example inside an Intent
 * extra. writeToParcel writes only the list. CREATOR calls the private constructor, which reads
 * that list back into a new ArrayList, so both sides must stay in step.
 */
package com.talrenia.talrenia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class parcelableList implements Parcelable {
    private List<ConcussionRecordList> oneConcussionRecord;
    public List<ConcussionRecordList> getOneConcussionRecord() { return oneConcussionRecord; }
    public void setOneConcussionRecord(final List<ConcussionRecordList> varConcussionRecord) { this.oneConcussionRecord = varConcussionRecord; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeList stores each element as a Serializable value. A null list comes back as an
        // empty list, not null.
        out.writeList(oneConcussionRecord);
    }

    public static final Parcelable.Creator<parcelableList> CREATOR = new Parcelable.Creator<parcelableList>() {
        @Override
        public parcelableList createFromParcel(final Parcel in) {
            return new parcelableList(in);
        }

        @Override
        public parcelableList[] newArray(int size) {
            return new parcelableList[size];
        }
    };

    private parcelableList(Parcel in) {
        List<ConcussionRecordList> mList = new ArrayList<>();
        // The class loader lets readList rebuild each Serializable element as a
        // ConcussionRecordList.
        in.readList(mList, ConcussionRecordList.class.getClassLoader());
        oneConcussionRecord = mList;
    }
}
