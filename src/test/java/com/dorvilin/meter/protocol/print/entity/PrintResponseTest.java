/*
 * Checks how a PrintNode turns printer replies into the PrintBackResponse handed to a request's
 * IPrintBack, using StateMessenger, which records every outgoing frame and answers it from another
 * thread with a reply built from its volatile state and body fields. Each test sets those fields,
 * sends a PrintDataRequest through the print helpers, which block until the callback fires, then
 * checks the response's level and code and the recorded frames. A null state gives no reply, so
 * the node's own timer must end the job. The test that changes the GlobalPara singleton restores
 * it in finally.
 */
package com.dorvilin.meter.protocol.print.entity;

import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.PrintNode;
import com.dorvilin.meter.protocol.print.PrintStateCode;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintSendResponse;
import com.dorvilin.meter.utils.CrcUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The reply rules of PrintResponse through a PrintNode whose messenger answers every frame with a
 * chosen state byte (the caller's Messenger, as the SDK lets a user supply one).
 */
@Timeout(60)
class PrintResponseTest {

    /**
     * Replies go to a single-thread executor, so callBack runs after sendCmd has returned and in
     * the order the frames were sent. state and body are volatile because the test thread changes
     * them between jobs while sendCmd may run on another thread.
     */
    static final class StateMessenger implements Messenger {
        final ExecutorService replies = Executors.newSingleThreadExecutor();
        final List<String> sent = new CopyOnWriteArrayList<>();
        volatile String state = "00";
        volatile String body = "0000";

        @Override
        public void sendCmd(String cmd, PrintRequest request, PrintResponse response) {
            sent.add(cmd);
            // With no reply, nothing ever calls response.callBack, so only the node's timeout can
            // finish the job.
            if (state == null) return;   // a silent printer
            // state | buffer 32 | received | body (s1 s2)
            String content = state + "20" + "00" + body;
            // The length byte counts content bytes, not hex characters. With state "00" and body
            // "0000", content is "0020000000", 10 characters, so the length is "05", followed by
            // the content and its CRC.
            String reply = "0240" + String.format("%02X", content.length() / 2) + content + CrcUtils.crc(content);
            replies.submit(() -> response.callBack(reply, request));
        }

        @Override
        public void reOpen(Integer... baudrate) {
        }

        @Override
        public void close() {
            // shutdown lets replies already submitted still run, but a later sendCmd would have
            // its submit refused by the executor.
            replies.shutdown();
        }

        @Override
        public String identify() {
            return "state";
        }
    }

    private static PrintBackResponse print(PrintNode node, String text) throws Exception {
        PrintDataRequest request = new PrintDataRequest();
        request.Input_String(text, false);
        return print(node, request);
    }

    /**
     * The callback may fire on the messenger's reply thread, and the queue hands the response to
     * the test thread. poll returns null after 10 s, so a job that never reports fails
     * assertNotNull instead of hanging the test.
     */
    private static PrintBackResponse print(PrintNode node, PrintDataRequest request) throws Exception {
        BlockingQueue<PrintBackResponse> responses = new LinkedBlockingQueue<>();
        request.setPrintBack(new IPrintBack() {
            @Override
            public void responseBack(PrintBackResponse response) {
                responses.add(response);
            }
        });
        node.sendData(request);
        PrintBackResponse response = responses.poll(10, TimeUnit.SECONDS);
        assertNotNull(response);
        return response;
    }

    @Test
    void eachStateCodeEndsTheJob() throws Exception {
        StateMessenger messenger = new StateMessenger();
        PrintNode node = new PrintNode(9, messenger);
        Object[][] cases = {{"01", MeterStateEnum.超出缓冲极限}, {"02", MeterStateEnum.CRC校验失败},
                {"03", MeterStateEnum.超出缓冲极限同时CRC校验失败}, {"04", MeterStateEnum.起始结束标志无效},
                {"7F", MeterStateEnum.未识别的状态码}};
        // The same node runs every case in turn, so each refusal must end its job fully before the
        // next request is sent.
        for (Object[] c : cases) {
            messenger.state = (String) c[0];
            messenger.sent.clear();
            PrintBackResponse response = print(node, "refused");
            assertEquals(PrintStateCode.BIZ_ERROR, response.getLevel());
            assertEquals(((MeterStateEnum) c[1]).getCode(), response.getCode());
            // A refusal of the opening frame stops the node before it sends any data chunk.
            assertEquals(1, messenger.sent.size(), "only the opening frame goes out");
        }
        messenger.state = "00";
        messenger.sent.clear();
        // The text alone is longer than one 32-byte chunk, so at least two data frames follow the
        // opening frame, which gives the minimum of 3 checked below.
        PrintBackResponse ok = print(node, "a text longer than the thirty-two bytes the printer takes");
        assertTrue(ok instanceof PrintSendResponse && ok.isLinkResult());
        // opening frame, then chunks of at most 32 bytes, each 02 40 len payload crc
        assertEquals("024000", messenger.sent.get(0));
        assertTrue(messenger.sent.size() >= 3);
        for (String frame : messenger.sent.subList(1, messenger.sent.size())) {
            // Characters 4 to 6 hold the payload length in bytes, for example "20" is 32 bytes, or
            // 64 hex characters. Rebuilding the frame from that length and comparing it whole
            // proves nothing trails the CRC.
            int len = Integer.parseInt(frame.substring(4, 6), 16);
            assertTrue(len > 0 && len <= 32);
            String payload = frame.substring(6, 6 + 2 * len);
            assertEquals("0240" + frame.substring(4, 6) + payload + CrcUtils.crc(payload), frame);
        }
        node.closeMessenger();
    }

    @Test
    void lineDataGoesOutOnceInTheConfiguredWidth() throws Exception {
        GlobalPara para = GlobalPara.getInstance();
        int width = para.getTMS(27);
        para.setTMS(27, 32);
        StateMessenger messenger = new StateMessenger();
        PrintNode node = new PrintNode(9, messenger);
        try {
            PrintDataRequest request = new PrintDataRequest();
            request.Input_String("w", false);
            String logged = request.assembler().toString();
            print(node, request);
            // Frames of 6 characters or fewer, such as the opening "024000", are dropped. Each
            // remaining frame loses its 6-character header and its last 2 characters, and the
            // pieces are joined. The result must equal the assembler's output exactly, so the data
            // went out once, in order and whole.
            String payload = messenger.sent.stream().filter(f -> f.length() > 6).map(f -> f.substring(6, f.length() - 2)).collect(Collectors.joining());
            assertEquals(logged, payload);
            // 03 width 32, then the text block 12 00 00 01 font 00000000 with 32 × 8 dots
            assertEquals("0320", payload.substring(0, 4));
            assertEquals(TradeContent.printCalculate_getX4(256), payload.substring(22, 26));
        } finally {
            para.setTMS(27, width);
            node.closeMessenger();
        }
    }

    @Test
    void silentPrinterTimesOutAfterTheNodesTime() throws Exception {
        StateMessenger messenger = new StateMessenger();
        messenger.state = null;
        PrintNode node = new PrintNode(9, messenger, 500L);
        long start = System.currentTimeMillis();
        PrintBackResponse response = print(node, "unanswered");
        assertEquals(MeterStateEnum.通讯超时.getCode(), response.getCode());
        assertTrue(System.currentTimeMillis() - start < 3000, "500 ms, not the default 5 s");
        node.closeMessenger();
    }

    @Test
    void replyWithoutStatusBytesFailsTheJob() throws Exception {
        StateMessenger messenger = new StateMessenger();
        // An empty body leaves content as "002000", 3 bytes with no s1 s2 pair, and the node must
        // report that reply as an error rather than as a success.
        messenger.body = "";
        PrintNode node = new PrintNode(9, messenger);
        PrintBackResponse response = print(node, "no status");
        assertEquals(PrintStateCode.BIZ_ERROR, response.getLevel());
        assertEquals(MeterStateEnum.响应体无效.getCode(), response.getCode());
        node.closeMessenger();
    }
}
