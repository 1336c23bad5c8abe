/*
 * Checks that concussion records survive two round trips: a Parcel written and read back through
 * parcelableList's CREATOR, and a TeamMemberClass saved and loaded by DynamoDBMapper against
 * AwsStandIn's loopback server. Both tests compare against the shared RECORDS list through
 * assertSameRecords. The second test also loads a hand-written sparse item to see how missing
 * attributes come back.
 */
package com.talrenia.talrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.talrenia.standin.AwsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TeamRecordsTest {

    private static ConcussionRecordList record(String date, float peak, float si, float hic) {
        ConcussionRecordList record = new ConcussionRecordList();
        record.setDate(date);
        record.setPeak(peak);
        record.setSi(si);
        record.setHic(hic);
        return record;
    }

    /**
     * Every value here is exact in binary float (81.5, 250.25, 95.5 and so on), so the comparisons
     * below can use a delta of 0.
     */
    private static final List<ConcussionRecordList> RECORDS =
            Arrays.asList(record("2026-11-02", 81.5f, 310f, 250.25f), record("2026-12-01", 40f, 95.5f, 60f));

    private static void assertSameRecords(List<ConcussionRecordList> actual) {
        assertEquals(RECORDS.size(), actual.size());
        for (int i = 0; i < RECORDS.size(); i++) {
            assertEquals(RECORDS.get(i).getDate(), actual.get(i).getDate());
            assertEquals(RECORDS.get(i).getPeak(), actual.get(i).getPeak(), 0f);
            assertEquals(RECORDS.get(i).getSi(), actual.get(i).getSi(), 0f);
            assertEquals(RECORDS.get(i).getHic(), actual.get(i).getHic(), 0f);
        }
    }

    @Test
    public void parcelableListComesBackThroughCreator() {
        // The object to send is made by reading a fresh, empty parcel through CREATOR.
        parcelableList sent = parcelableList.CREATOR.createFromParcel(Parcel.obtain());
        sent.setOneConcussionRecord(RECORDS);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, reading would begin after the last written byte.
        parcel.setDataPosition(0);

        assertSameRecords(parcelableList.CREATOR.createFromParcel(parcel).getOneConcussionRecord());
    }

    @Test
    public void teamMemberIsSavedAndLoadedWithItsRecords() throws Exception {
        // Needed here because this class has no class-level setup; start() returns at once if the
        // server is already running.
        AwsStandIn.start();
        AmazonDynamoDBClient client = SignInActivityTest.dynamoDB();
        DynamoDBMapper mapper = new DynamoDBMapper(client);
        TeamMemberClass member = new TeamMemberClass();
        member.setOneKey("m1");
        member.setOneGmailAddress("ann@talrenia.test");
        member.setOneMemberName("Jo");
        member.setOnePosition("Forward");
        member.setOneContactNumber("555-0100");
        member.setOneNumofConcussion(2);
        member.setOneNotifyEmail("coach@talrenia.test");
        member.setOneBLEname("AoS-1");
        member.setOneBLEuuid("0000180d-0000-1000-8000-00805f9b34fb");
        member.setOneConcussionRecord(RECORDS);
        mapper.save(member);

        TeamMemberClass loaded = mapper.load(TeamMemberClass.class, "m1");
        assertEquals("ann@talrenia.test", loaded.getOneGmailAddress());
        assertEquals("Jo", loaded.getOneMemberName());
        assertEquals("Forward", loaded.getOnePosition());
        assertEquals("555-0100", loaded.getOneContactNumber());
        // The getter returns a boxed Integer, so the expected value is boxed too; a missing
        // attribute gives null, as checked below.
        assertEquals(Integer.valueOf(2), loaded.getOneNumofConcussion());
        assertEquals("coach@talrenia.test", loaded.getOneNotifyEmail());
        assertEquals("AoS-1", loaded.getOneBLEname());
        assertEquals("0000180d-0000-1000-8000-00805f9b34fb", loaded.getOneBLEuuid());
        assertSameRecords(loaded.getOneConcussionRecord());

        // Builds a record with only date and si, written in DynamoDB's own attribute format so
        // that it bypasses the mapper.
        Map<String, AttributeValue> noPeak = new HashMap<>();
        noPeak.put("date", new AttributeValue("2026-12-10"));
        noPeak.put("si", new AttributeValue().withN("12.5"));
        Map<String, AttributeValue> item = new HashMap<>();
        item.put("Key", new AttributeValue("m2"));
        item.put("ConcussionRecord", new AttributeValue().withL(Collections.singletonList(new AttributeValue().withM(noPeak))));
        // Works only because the mapper's earlier load named this table's key "Key", which taught
        // AwsStandIn how to key PutItem requests.
        client.putItem("AoSTeamMember", item);

        TeamMemberClass sparse = mapper.load(TeamMemberClass.class, "m2");
        assertNull(sparse.getOneNumofConcussion());
        // The test expects an absent peak to read as 0 rather than fail.
        assertEquals(0f, sparse.getOneConcussionRecord().get(0).getPeak(), 0f);
        assertEquals(12.5f, sparse.getOneConcussionRecord().get(0).getSi(), 0f);
    }
}
