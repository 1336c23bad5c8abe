/*
 * Maps one item of the AoSTeamMember table to a plain bean that DynamoDBMapper fills and saves
 * through the annotated getter and setter pairs. The annotation on each getter gives the stored
 * attribute name, so renaming a getter keeps the stored name unchanged. The item key is Key.
 * GmailAddress and MemberName serve as the hash and range key of a secondary index, so items can
 * also be queried by GmailAddress. The concussion history sits inside the same item as a list of
 * nested maps.
 */
package com.talrenia.talrenia;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.List;

@DynamoDBTable(tableName = "AoSTeamMember")
public class TeamMemberClass {

    private String oneKey;
    private String oneGmailAddress;
    private String oneMemberName;
    private String onePosition;
    private String oneContactNumber;
    private Integer oneNumofConcussion;
    private String oneNotifyEmail;
    private String oneBLEname;
    private String oneBLEuuid;
    private List<ConcussionRecordList> oneConcussionRecord;

    /**
     * Primary hash key, so the caller must set it before a save or load. No generation annotation
     * is present, so the mapper never fills it in.
     */
    @DynamoDBHashKey(attributeName = "Key")
    public String getOneKey() { return oneKey; }
    public void setOneKey(final String varKey) { this.oneKey = varKey; }

    /**
     * Index hash key, paired with MemberName below as the index range key. A query on one
     * GmailAddress therefore returns the matching items ordered by MemberName.
     */
    @DynamoDBIndexHashKey(attributeName = "GmailAddress")
    public String getOneGmailAddress() { return oneGmailAddress; }
    public void setOneGmailAddress(final String varGmailAddress) { this.oneGmailAddress = varGmailAddress; }

    @DynamoDBIndexRangeKey(attributeName = "MemberName")
    public String getOneMemberName() { return oneMemberName; }
    public void setOneMemberName(final String varMemberName) { this.oneMemberName = varMemberName; }

    @DynamoDBAttribute(attributeName = "Position")
    public String getOnePosition() { return onePosition; }
    public void setOnePosition(String varPosition) { this.onePosition = varPosition; }

    @DynamoDBAttribute(attributeName = "ContactNumber")
    public String getOneContactNumber() { return oneContactNumber; }
    public void setOneContactNumber(final String varContactNumber) { this.oneContactNumber = varContactNumber; }

    /**
     * Boxed Integer, so an item that lacks this attribute loads as null rather than 0. Code that
     * unboxes it must check for null first.
     */
    @DynamoDBAttribute(attributeName = "NumofConcussion")
    public Integer getOneNumofConcussion() { return oneNumofConcussion; }
    public void setOneNumofConcussion(final Integer varNumofConcussion) { this.oneNumofConcussion = varNumofConcussion; }

    @DynamoDBAttribute(attributeName = "NotifyEmail")
    public String getOneNotifyEmail() { return oneNotifyEmail; }
    public void setOneNotifyEmail(final String varNotifyEmail) { this.oneNotifyEmail = varNotifyEmail; }

    @DynamoDBAttribute(attributeName = "BLEname")
    public String getOneBLEname() { return oneBLEname; }
    public void setOneBLEname(final String varBLEname) { this.oneBLEname = varBLEname; }

    @DynamoDBAttribute(attributeName = "BLEuuid")
    public String getOneBLEuuid() { return oneBLEuuid; }
    public void setOneBLEuuid(final String varBLEuuid) { this.oneBLEuuid = varBLEuuid; }

    /**
     * ConcussionRecordList is a document type, so this list is stored as a list of maps inside
     * this item rather than in another table. An item without the attribute loads with a null
     * list.
     */
    @DynamoDBAttribute(attributeName = "ConcussionRecord")
    public List<ConcussionRecordList> getOneConcussionRecord() { return oneConcussionRecord; }
    public void setOneConcussionRecord(final List<ConcussionRecordList> varConcussionRecord) { this.oneConcussionRecord = varConcussionRecord; }
}
