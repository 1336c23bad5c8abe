package com.talrenia.talrenia;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

/**
 * Stored as a nested map inside a team member item, not as its own table; the attribute names
 * below are the map keys. Serializable, so that parcelableList can write it to a Parcel.
 */
@DynamoDBDocument
public class ConcussionRecordList implements Serializable {

    private String date;
    /**
     * Primitive floats stay 0 when the attribute is absent from the stored map.
     */
    private float peak;
    private float si;
    private float hic;


    @DynamoDBAttribute(attributeName = "date")
    public String getDate() {
        return date;
    }
    public void setDate(final String varDate) {
        this.date = varDate;
    }

    @DynamoDBAttribute(attributeName = "peak")
    public float getPeak() {return peak;}
    public void setPeak(final float varPeak) {this.peak = varPeak; }


    @DynamoDBAttribute(attributeName = "si")
    public float getSi() {return si;}
    public void setSi(final float varSi) {this.si = varSi; }


    @DynamoDBAttribute(attributeName = "hic")
    public float getHic() {return hic;}
    public void setHic(final float varHic) {this.hic = varHic; }


}
