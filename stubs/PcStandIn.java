// Stand-in for the companion app on the PC, which cannot be had here. It announces itself to the
// phone with SERVER_BROADCAST about once a second, prints each datagram the phone sends, and sends
// the PC's events typed on standard input. Event bytes come from the app's own UdpEvent.
// Run after a build: java -cp target/classes stubs/PcStandIn.java [own address] [phone address] [device name]
import com.gartaren.remotrcloud.controller.input.types.GamepadButtonType;
import com.gartaren.remotrcloud.controller.models.UdpEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.StringJoiner;

public class PcStandIn {
    private static final int PORT = 8196;
    private static final EnumSet<UdpEvent> PC_EVENTS = EnumSet.of(UdpEvent.VORTEX_APP_CLOSED,
            UdpEvent.OPEN_CONTROLLER_KEYBOARD, UdpEvent.FORCE_OPEN_CONTROLLER_KEYBOARD, UdpEvent.HIDE_CONTROLLER_KEYBOARD);

    public static void main(String[] args) throws Exception {
        String own = args.length > 0 ? args[0] : "127.0.0.2";
        InetAddress phone = InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1");
        String name = args.length > 2 ? args[2] : "DESKTOP";

        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(own, PORT));
        System.out.println("PC stand-in " + name + " on " + own + ":" + PORT + ", phone " + phone.getHostAddress()
                + "; type one of " + PC_EVENTS + " to send it");

        String json = "{\"ip\":\"" + own + "\",\"device_name\":\"" + name + "\"}";
        Thread broadcast = new Thread(() -> {
            try {
                while (true) {
                    send(socket, phone, UdpEvent.SERVER_BROADCAST, json.getBytes(StandardCharsets.UTF_8));
                    Thread.sleep(1000);
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("broadcast stopped: " + e);
            }
        });
        broadcast.setDaemon(true);
        broadcast.start();

        Thread commands = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    UdpEvent event = PC_EVENTS.stream().filter(e -> e.name().equalsIgnoreCase(command)).findFirst().orElse(null);
                    if (event == null) {
                        System.out.println("unknown command: " + line);
                    } else {
                        send(socket, phone, event, new byte[0]);
                        System.out.println("sent " + event);
                    }
                }
            } catch (IOException e) {
                System.out.println("commands stopped: " + e);
            }
        });
        commands.setDaemon(true);
        commands.start();

        byte[] buffer = new byte[512];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            if (packet.getLength() > 0) System.out.println(describe(buffer, packet.getLength()));
        }
    }

    private static void send(DatagramSocket socket, InetAddress phone, UdpEvent event, byte[] payload) throws IOException {
        byte[] data = new byte[payload.length + 1];
        data[0] = event.getType();
        System.arraycopy(payload, 0, data, 1, payload.length);
        socket.send(new DatagramPacket(data, data.length, phone, PORT));
    }

    private static String describe(byte[] data, int length) {
        UdpEvent event = UdpEvent.fromByte(data[0]);
        if (event == null) return "unknown event byte " + data[0] + ", " + length + " bytes";
        if (event == UdpEvent.KEYBOARD_CHARACTER) {
            return event + " '" + new String(data, 1, length - 1, StandardCharsets.UTF_8) + "'";
        }
        if (event == UdpEvent.XINPUT && length == 14) {
            ByteBuffer state = ByteBuffer.wrap(data, 1, 13).order(ByteOrder.LITTLE_ENDIAN);
            int pad = state.get();
            int buttons = state.getShort() & 0xFFFF;
            StringJoiner pressed = new StringJoiner(" ", "[", "]");
            for (GamepadButtonType button : GamepadButtonType.values()) {
                if ((buttons & button.code) != 0) pressed.add(button.name());
            }
            return event + " pad " + pad + " buttons " + pressed + " LT " + (state.get() & 0xFF) + " RT " + (state.get() & 0xFF)
                    + " LX " + state.getShort() + " LY " + state.getShort() + " RX " + state.getShort() + " RY " + state.getShort();
        }
        return event + " (" + (length - 1) + " payload bytes)";
    }
}
