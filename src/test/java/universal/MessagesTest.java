/*
 * Each Message subclass goes through encode and then decode, and the test checks which fields come
 * back. The message kinds that carry an Outcome are checked field by field. AmAliveMessage gets
 * its own epoch-array length rules. A leading type code that no case handles decodes to null.
 * roundTrip stamps the sender and message ids before encoding, so every decode also checks those
 * two header fields and the concrete class.
 */
package universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessagesTest {

    private static Message roundTrip(Message m) {
        m.senderid = 2;
        m.mid = 9;
        // The ids 2 and 9 are set on the original first, so they must survive the encode, not
        // merely come from a constructor default.
        Message d = Message.decode(m.encode());
        assertEquals(m.getClass(), d.getClass());
        assertEquals(2, d.senderid);
        assertEquals(9, d.mid);
        return d;
    }

    private static Outcome outcome() {
        return new Outcome(new Request(5, "client", 77L), new Reply(2.5f, new Object[] {3, 4}),
                new UpdateOrState(new byte[] {1, 2}), true, 6);
    }

    private static void assertOutcome(Outcome o) {
        assertEquals(5, o.req.retention_id);
        assertEquals("client", o.req.client_id);
        assertEquals(77L, o.req.expiration_time);
        assertEquals(2.5f, o.res.res);
        assertArrayEquals(new Object[] {3, 4}, o.res.res_args);
        assertArrayEquals(new byte[] {1, 2}, o.upd_or_state.upd_or_state);
        assertTrue(o.is_state);
        assertEquals(6, o.after_n_req);
    }

    @Test
    public void eachTypeDecodesToAnEqualMessage() {
        Message[] messages = {new ReadMessage(4, 7), new NackReadMessage(4, 7), new NackWriteMessage(4, 7),
            new AckWriteMessage(4, 7, false), new AckReadMessage(4, 7, 3, null), new WriteMessage(4, 7, outcome())};
        for (Message m : messages)
            assertEquals(m, roundTrip(m));
        // The permission flag is checked on its own, so that a false value is shown to come back
        // false.
        assertFalse(((AckWriteMessage) roundTrip(new AckWriteMessage(4, 7, false))).permission);
    }

    @Test
    public void ackReadAndWriteCarryTheirOutcome() {
        AckReadMessage ack = (AckReadMessage) roundTrip(new AckReadMessage(4, 7, 3, outcome()));
        assertEquals(3, ack.lastwrite);
        assertOutcome(ack.value);
        // A null outcome encodes and decodes back to null, here with lastwrite 0.
        assertNull(((AckReadMessage) roundTrip(new AckReadMessage(4, 7, 0, null))).value);
        assertOutcome(((WriteMessage) roundTrip(new WriteMessage(4, 7, outcome()))).value);
    }

    @Test
    public void amAliveLengthRules() {
        AmAliveMessage m = (AmAliveMessage) roundTrip(new AmAliveMessage(new int[] {1, 2, 3}));
        // Three epochs come back as an array of MAX_PROCESSES entries: index 2 keeps 3, and index
        // 3 onward are zero-filled.
        assertEquals(Constants.MAX_PROCESSES, m.epochArray.length);
        assertEquals(3, m.epochArray[2]);
        assertEquals(0, m.epochArray[3]);
        assertNull(((AmAliveMessage) roundTrip(new AmAliveMessage(null))).epochArray);
        // One epoch more than MAX_PROCESSES makes decode answer null instead of a message.
        assertNull(Message.decode(new AmAliveMessage(new int[Constants.MAX_PROCESSES + 1]).encode()));
    }

    @Test
    public void unknownTypeGivesNull() {
        // Three four-byte ints are given, with 99 as the leading one; decode answers null rather
        // than throwing.
        assertNull(Message.decode(new byte[] {0, 0, 0, 99, 0, 0, 0, 2, 0, 0, 0, 9}));
    }
}
