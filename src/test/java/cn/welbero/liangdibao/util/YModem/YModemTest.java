package cn.welbero.liangdibao.util.YModem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The firmware sender's YModem rules (UpdateActivity hands the device's answers to it and writes what it sends). */
public class YModemTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final class Device implements YModemListener {
        final List<byte[]> sent = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        @Override
        public void onDataReady(byte[] frameData) {
            sent.add(frameData);
        }

        @Override
        public void onProgress(int sentPackets, int totalPackets) {
            events.add(sentPackets + "/" + totalPackets);
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed(String errorMessage) {
            events.add(errorMessage);
        }

        byte[] last() {
            return sent.get(sent.size() - 1);
        }
    }

    YModem sender(Device device, byte[] firmware, String md5) throws Exception {
        File file = folder.newFile("fw.bin");
        Files.write(file.toPath(), firmware);
        YModem modem = new YModem.Builder().filePath(file.getPath()).checkMd5(md5).callback(device).build();
        modem.start();
        return modem;
    }

    static byte[] firmware(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 7);
        }
        return data;
    }

    @Test
    public void crcIsXmodems() {
        assertEquals(0x31C3, YModem.crc16("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void fileGoesOutInPacketsWithResendOnNakAndClosingPacket() throws Exception {
        Device device = new Device();
        byte[] firmware = firmware(1500);
        YModem modem = sender(device, firmware, YModem.md5Of(firmware));

        modem.onReceiveData(new byte[]{YModem.CRC_REQUEST});
        byte[] header = device.last();
        assertEquals(133, header.length);
        assertArrayEquals(new byte[]{YModem.SOH, 0, (byte) 0xFF}, Arrays.copyOf(header, 3));
        assertEquals("fw.bin\u00001500", new String(header, 3, 11, StandardCharsets.US_ASCII));
        int crc = YModem.crc16(Arrays.copyOfRange(header, 3, 131));
        assertEquals(crc, ((header[131] & 0xFF) << 8) | (header[132] & 0xFF));

        // ACK and 'C' may come in one notification
        modem.onReceiveData(new byte[]{YModem.ACK, YModem.CRC_REQUEST});
        byte[] first = device.last();
        assertEquals(1029, first.length);
        assertArrayEquals(new byte[]{YModem.STX, 1, (byte) 0xFE}, Arrays.copyOf(first, 3));
        assertArrayEquals(Arrays.copyOf(firmware, 1024), Arrays.copyOfRange(first, 3, 1027));

        modem.onReceiveData(new byte[]{YModem.NAK});
        assertArrayEquals(first, device.last());

        modem.onReceiveData(new byte[]{YModem.ACK});
        byte[] second = device.last();
        assertEquals(2, second[1]);
        assertArrayEquals(Arrays.copyOfRange(firmware, 1024, 1500), Arrays.copyOfRange(second, 3, 3 + 476));
        assertEquals(YModem.PAD, second[3 + 476]);
        assertEquals(YModem.PAD, second[1026]);

        modem.onReceiveData(new byte[]{YModem.ACK});
        assertArrayEquals(new byte[]{YModem.EOT}, device.last());
        modem.onReceiveData(new byte[]{YModem.NAK});
        assertArrayEquals(new byte[]{YModem.EOT}, device.last());
        modem.onReceiveData(new byte[]{YModem.ACK});
        modem.onReceiveData(new byte[]{YModem.CRC_REQUEST});
        byte[] closing = device.last();
        assertEquals(0, closing[1]);
        assertArrayEquals(new byte[128], Arrays.copyOfRange(closing, 3, 131));
        modem.onReceiveData(new byte[]{YModem.ACK});

        assertEquals(Arrays.asList("1/2", "2/2", "success"), device.events);
        assertEquals(7, device.sent.size());
    }

    @Test
    public void twoCancelsOrABadChecksumEndTheTransfer() throws Exception {
        Device device = new Device();
        YModem modem = sender(device, firmware(100), "");
        modem.onReceiveData(new byte[]{YModem.CRC_REQUEST});
        // a single CAN is noise; two in a row cancel
        modem.onReceiveData(new byte[]{YModem.CAN, YModem.ACK, YModem.CAN});
        assertEquals(0, device.events.size());
        modem.onReceiveData(new byte[]{YModem.CAN, YModem.CAN, YModem.CRC_REQUEST});
        assertEquals(Arrays.asList("设备取消传输"), device.events);
        assertFalse(modem.running);

        Device other = new Device();
        File file = folder.newFile("fw2.bin");
        Files.write(file.toPath(), firmware(100));
        YModem checked = new YModem.Builder().filePath(file.getPath()).checkMd5("00000000000000000000000000000000")
                .callback(other).build();
        checked.start();
        checked.onReceiveData(new byte[]{YModem.CRC_REQUEST});
        assertEquals(Arrays.asList("文件校验失败"), other.events);
        assertEquals(0, other.sent.size());
    }
}
