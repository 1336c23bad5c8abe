/*
 * Maps one item of the AoSTeamName table to a bean that DynamoDBMapper loads and saves. The table
 * is keyed by the account's email address, and each item holds a team name and a notification
 * choice.
 */
package com.talrenia.talrenia;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "AoSTeamName")
public class TeamNameClass {

    private String oneGmailaddress;
    private String oneTeamname;
    private String oneAcceptNotification;

    /**
     * Sole hash key with no range key, so a load by one email returns at most one item.
     */
    @DynamoDBHashKey(attributeName = "GmailAddress")
    public String getGmailAddress() { return oneGmailaddress; }
    public void setGmailAddress(final String varGmailaddress) { this.oneGmailaddress = varGmailaddress; }

    @DynamoDBAttribute(attributeName = "TeamName")
    public String getTeamName() { return oneTeamname; }
    public void setTeamName(final String varTeamname) { this.oneTeamname = varTeamname; }

    /**
     * Items saved without this attribute load it as null, so readers must supply their own
     * default.
     */
    @DynamoDBAttribute(attributeName = "AcceptNotification")
    public String getAcceptNotification() { return oneAcceptNotification; }
    public void setAcceptNotification(final String varAcceptNotification) { this.oneAcceptNotification = varAcceptNotification; }

}
