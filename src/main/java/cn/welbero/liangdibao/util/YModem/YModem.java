/*
 * Sends one file to a device over YModem as a state machine driven by the device's replies. start
 * must run first: it reads the whole file into fileData, checks the optional MD5, derives the
 * packet count and resets the counters. Until then running is false and incoming bytes are
 * dropped. onReceiveData feeds each byte to handleByte, which acts on it according to step. Every
 * outgoing packet passes through send, which keeps it so that resend can repeat it on NAK. fail
 * and the final ACK both clear running, which ends the session. listener must be set, since only
 * fail checks it for null.
 */
package cn.welbero.liangdibao.util.YModem;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * YModem 发送端（CRC 模式、1024 字节数据包），把固件文件发给设备。
 *
 * 过程由设备回的字节推动（{@link #onReceiveData}）：设备发 'C' 后发第 0 包（文件名、文件长度）；
 * 设备回 ACK、'C' 后逐个发数据包（STX、包号、包号反码、1024 字节、CRC16 高低字节，不足部分补 0x1A），
 * 每包 ACK 后发下一包，NAK 时重发本包；发完后发 EOT，设备回 NAK 时再发 EOT；设备回 ACK、'C' 后发
 * 全 0 的第 0 包结束会话，再收到 ACK 即为成功。设备连发两个 CAN 表示取消。
 * 每个要发出的包都交给 {@link YModemListener#onDataReady}，由调用方写给设备。
 */
public class YModem {
    public static final byte SOH = 0x01;
    public static final byte STX = 0x02;
    public static final byte EOT = 0x04;
    public static final byte ACK = 0x06;
    public static final byte NAK = 0x15;
    public static final byte CAN = 0x18;
    /**
     * 'C' in ASCII, which the receiver sends to ask for CRC-16 checked packets.
     */
    public static final byte CRC_REQUEST = 0x43;
    public static final byte PAD = 0x1A;
    /**
     * Payload size of packet 0, which is framed with SOH; data packets use DATA_SIZE and STX.
     */
    public static final int HEADER_DATA_SIZE = 128;
    public static final int DATA_SIZE = 1024;
    /**
     * Number of resends allowed since the last ACK; resend fails on the eleventh.
     */
    public static final int MAX_ERRORS = 10;

    /** Nothing sent yet: waiting for the device's 'C'. */
    public static final int STEP_HEADER = 0;
    /** Header packet sent: waiting for ACK and 'C'. */
    public static final int STEP_HEADER_SENT = 1;
    /** A data packet sent: waiting for its ACK. */
    public static final int STEP_DATA = 2;
    /** EOT sent: waiting for ACK (and 'C'). */
    public static final int STEP_EOT = 3;
    /** Closing empty packet sent: waiting for its ACK. */
    public static final int STEP_END = 4;
    public static final int STEP_DONE = 5;

    public Context context;
    public String filePath;
    public String fileName;
    public String md5;
    public YModemListener listener;

    public boolean running = false;
    /**
     * The reply handleByte is waiting for, as one of the STEP_ constants.
     */
    public int step = STEP_HEADER;
    public byte[] fileData;
    /**
     * Zero-based index of the data packet awaiting ACK; it equals totalPackets once every packet
     * has been acknowledged.
     */
    public int packetIndex;
    public int totalPackets;
    public byte[] lastPacket;
    public int errorCount;
    /**
     * Number of CAN bytes received in a row; any other byte resets it, even when the CANs come in
     * separate notifications.
     */
    public int cancelCount;
    /** The device may send ACK and 'C' in one notification or in two. */
    public boolean headerAcked;
    /**
     * Set by the ACK to EOT; the closing packet goes out only on a 'C' received after it.
     */
    public boolean eotAcked;

    public YModem(Builder builder) {
        this.context = builder.context;
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        this.md5 = builder.md5;
        this.listener = builder.listener;
    }

    /** Reads the file and waits for the device's 'C'. */
    public void start() {
        try {
            fileData = readFile(filePath);
        } catch (IOException e) {
            fail("文件读取失败: " + e.getMessage());
            return;
        }
        // The check runs only when an expected MD5 is given. md5Of yields lowercase hex, so the
        // comparison ignores case. If MD5 is unavailable, md5Of returns an empty string, which
        // matches no 32-digit value.
        if (md5 != null && !md5.equals("") && !md5.equalsIgnoreCase(md5Of(fileData))) {
            fail("文件校验失败");
            return;
        }
        if (fileName == null || fileName.equals("")) {
            // For "/sdcard/fw.bin" this gives "fw.bin".
            fileName = new File(filePath).getName();
        }
        // Ceiling division: 2500 bytes give (2500 + 1023) / 1024 = 3 packets. An empty file gives
        // 0, so the first data request after the header gets EOT at once.
        totalPackets = (fileData.length + DATA_SIZE - 1) / DATA_SIZE;
        packetIndex = 0;
        errorCount = 0;
        cancelCount = 0;
        headerAcked = false;
        eotAcked = false;
        step = STEP_HEADER;
        running = true;
    }

    public void stop() {
        running = false;
    }

    /** Bytes the device sent; drives the transfer one step on. */
    public void onReceiveData(byte[] data) {
        if (!running || data == null) {
            return;
        }
        for (byte b : data) {
            // A byte earlier in the array may end the session through fail or success; the rest of
            // the array is then dropped.
            if (!running) {
                return;
            }
            handleByte(b);
        }
    }

    public void handleByte(byte b) {
        // Two CANs in a row are needed to cancel; a lone CAN is swallowed and leaves step
        // unchanged.
        if (b == CAN) {
            cancelCount++;
            if (cancelCount >= 2) {
                fail("设备取消传输");
            }
            return;
        }
        cancelCount = 0;
        switch (step) {
            case STEP_HEADER:
                if (b == CRC_REQUEST) {
                    send(headerPacket(fileName, fileData.length));
                    step = STEP_HEADER_SENT;
                }
                break;
            case STEP_HEADER_SENT:
                if (b == ACK) {
                    errorCount = 0;
                    headerAcked = true;
                } else if (b == CRC_REQUEST) {
                    // A 'C' with no earlier ACK is taken as a request to repeat the header and
                    // counts as an error.
                    if (headerAcked) {
                        // ACK came before: the device wants the first data packet.
                        sendDataOrEot();
                    } else {
                        resend();
                    }
                } else if (b == NAK) {
                    resend();
                }
                break;
            case STEP_DATA:
                if (b == ACK) {
                    errorCount = 0;
                    // Incremented before onProgress, so the count reports acknowledged packets,
                    // for example 1 of 3 after the first ACK.
                    packetIndex++;
                    listener.onProgress(packetIndex, totalPackets);
                    sendDataOrEot();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case STEP_EOT:
                if (b == ACK) {
                    eotAcked = true;
                } else if (b == NAK) {
                    // The repeated EOT goes through send and so becomes lastPacket; it does not
                    // touch errorCount.
                    send(new byte[]{EOT});
                } else if (b == CRC_REQUEST && eotAcked) {
                    send(headerPacket(null, 0));
                    step = STEP_END;
                }
                break;
            case STEP_END:
                if (b == ACK) {
                    step = STEP_DONE;
                    running = false;
                    listener.onSuccess();
                } else if (b == NAK) {
                    resend();
                }
                break;
            default:
                break;
        }
    }

    public void sendDataOrEot() {
        // After the last ACK, packetIndex equals totalPackets, which switches to EOT.
        if (packetIndex < totalPackets) {
            send(dataPacket(packetIndex));
            step = STEP_DATA;
        } else {
            send(new byte[]{EOT});
            // Cleared so that only an ACK to this EOT lets the closing packet go out.
            eotAcked = false;
            step = STEP_EOT;
        }
    }

    public void resend() {
        // Counts resends since the last ACK, which resets it in the header and data steps.
        errorCount++;
        if (errorCount > MAX_ERRORS) {
            fail("重发次数过多");
            return;
        }
        if (lastPacket != null) {
            listener.onDataReady(lastPacket);
        }
    }

    public void send(byte[] packet) {
        lastPacket = packet;
        listener.onDataReady(packet);
    }

    public void fail(String message) {
        running = false;
        if (listener != null) {
            listener.onFailed(message);
        }
    }

    /** Packet 0: "name\0length\0", zero-padded; with no name it is the all-zero closing packet. */
    public static byte[] headerPacket(String name, int length) {
        byte[] payload = new byte[HEADER_DATA_SIZE];
        if (name != null) {
            byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
            byte[] lengthBytes = String.valueOf(length).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(nameBytes, 0, payload, 0, nameBytes.length);
            // One zero byte is left between name and length. With "fw.bin" and 2500, the name
            // fills bytes 0 to 5, byte 6 stays 0 and the length fills bytes 7 to 10. US-ASCII
            // encoding turns any non-ASCII character into '?'.
            System.arraycopy(lengthBytes, 0, payload, nameBytes.length + 1, lengthBytes.length);
        }
        return frame(SOH, 0, payload);
    }

    /** Data packet number index + 1, padded with 0x1A. */
    public byte[] dataPacket(int index) {
        byte[] payload = new byte[DATA_SIZE];
        int offset = index * DATA_SIZE;
        // For 2500 bytes, index 2 starts at offset 2048 and copies 452 bytes; payload bytes 452 to
        // 1023 then get PAD.
        int count = Math.min(DATA_SIZE, fileData.length - offset);
        System.arraycopy(fileData, offset, payload, 0, count);
        for (int i = count; i < DATA_SIZE; i++) {
            payload[i] = PAD;
        }
        // Data sequence numbers start at 1 and wrap: index 255 gives 256 & 0xFF = 0.
        return frame(STX, (index + 1) & 0xFF, payload);
    }

    public static byte[] frame(byte start, int sequence, byte[] payload) {
        byte[] packet = new byte[payload.length + 5];
        packet[0] = start;
        packet[1] = (byte) sequence;
        // The complement byte lets the receiver check the sequence: sequence 1 is followed by
        // 0xFE.
        packet[2] = (byte) (~sequence);
        System.arraycopy(payload, 0, packet, 3, payload.length);
        int crc = crc16(payload);
        packet[packet.length - 2] = (byte) (crc >> 8);
        packet[packet.length - 1] = (byte) crc;
        return packet;
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial value 0. */
    public static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc = crc << 1;
                }
            }
            // Masking after each byte keeps the left shifts from carrying bits above 16. For the
            // ASCII text "123456789" the result is 0x31C3.
            crc &= 0xFFFF;
        }
        return crc;
    }

    public static byte[] readFile(String path) throws IOException {
        if (path.startsWith("file:")) {
            // Uri.getPath also decodes percent escapes, for example "%20" to a space.
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        // The array is sized from the file's length up front. If fewer bytes can be read, the loop
        // stops at end of stream and the remaining bytes stay zero.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public static String md5Of(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Collects the settings; build hands them to the constructor, and nothing is read until start.
     */
    public static class Builder {
        public Context context;
        public String filePath;
        public String fileName;
        public String md5;
        public YModemListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder checkMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder callback(YModemListener listener) {
            this.listener = listener;
            return this;
        }

        public YModem build() {
            return new YModem(this);
        }
    }
}
