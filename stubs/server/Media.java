// 应用后端的替身（stubs/server）：后端拿不到，这里在代码里生成章节音频（WAV 音调）和图片（PNG），由 BackendServer 按 URL 提供。
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
    static final int RATE = 8000;

    private Media() {
    }

    /** 8 kHz、8 位单声道 PCM WAV 的字节数 */
    static int wavLength(int seconds) {
        return 44 + RATE * seconds;
    }

    /** 一段 seconds 秒的提示音：每秒响 0.6 秒，频率 freq */
    static byte[] wav(int seconds, double freq) {
        int n = RATE * seconds;
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF");
        le(b, 4, 36 + n, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);
        le(b, 22, 1, 2);
        le(b, 24, RATE, 4);
        le(b, 28, RATE, 4);
        le(b, 32, 1, 2);
        le(b, 34, 8, 2);
        put(b, 36, "data");
        le(b, 40, n, 4);
        for (int i = 0; i < n; i++) {
            double t = (double) i / RATE;
            double v = (t % 1.0) < 0.6 ? 50 * Math.sin(2 * Math.PI * freq * t) : 0;
            b[44 + i] = (byte) (128 + (int) v);
        }
        return b;
    }

    private static void put(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int off, int v, int len) {
        for (int i = 0; i < len; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    static int parseColor(String hex) {
        return Integer.parseInt(hex.substring(1), 16) & 0xFFFFFF;
    }

    static int mix(int c, int d, double f) {
        int r = (int) (((c >> 16) & 255) * (1 - f) + ((d >> 16) & 255) * f);
        int g = (int) (((c >> 8) & 255) * (1 - f) + ((d >> 8) & 255) * f);
        int bl = (int) ((c & 255) * (1 - f) + (d & 255) * f);
        return (r << 16) | (g << 8) | bl;
    }

    /** 封面：底色，内框与一条浅色横带 */
    static byte[] cover(int color) {
        int w = 150, h = 200;
        int[] p = new int[w * h];
        int light = mix(color, 0xFFFFFF, 0.55);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean frame = (x >= 8 && x < 12 || x >= w - 12 && x < w - 8) && y >= 8 && y < h - 8
                        || (y >= 8 && y < 12 || y >= h - 12 && y < h - 8) && x >= 8 && x < w - 8;
                boolean band = y >= 120 && y < 150 && x >= 12 && x < w - 12;
                p[y * w + x] = frame || band ? light : color;
            }
        }
        return png(w, h, p);
    }

    /** 横幅、闪屏：从 color 渐变到浅色 */
    static byte[] gradient(int w, int h, int color) {
        int[] p = new int[w * h];
        int light = mix(color, 0xFFFFFF, 0.6);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) p[y * w + x] = mix(color, light, (double) (x + y) / (w + h));
        }
        return png(w, h, p);
    }

    /** 头像：色块上一个浅色圆 */
    static byte[] avatar(int color) {
        int s = 96;
        int[] p = new int[s * s];
        int light = mix(color, 0xFFFFFF, 0.7);
        for (int y = 0; y < s; y++) {
            for (int x = 0; x < s; x++) {
                int dx = x - s / 2, dy = y - s / 2;
                p[y * s + x] = dx * dx + dy * dy < (s / 3) * (s / 3) ? light : color;
            }
        }
        return png(s, s, p);
    }

    // 5x7 点阵字形：每行 5 位，用 32 进制的一个字符表示
    static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[] GLYPHS = ("EHHVHHH UHHUHHU EHGGGHE UHHHHHU VGGUGGV VGGUGGG EHGNHHF HHHVHHH 72222IC HIKOKIH "
            + "GGGGGGV HRLLHHH HHPLJHH UHHUGGG EHHHLID UHHUKIH FGGE11U V444444 HHHHHHE HHHHHA4 HHHLLLA HHA4AHH HHA4444 V1248GV "
            + "EH1248V V2421HE 26AIV22 VGU11HE 68GUHHE V124888 EHHEHHE EHHF12C").split(" ");

    /** 图形验证码：浅底上画出 code 的字符，加噪点 */
    static byte[] captcha(String code, long seed) {
        int w = 100, h = 36, scale = 3;
        int[] p = new int[w * h];
        java.util.Arrays.fill(p, 0xF2F2E6);
        Random r = new Random(seed);
        for (int i = 0; i < code.length(); i++) {
            String g = GLYPHS[CAPTCHA_CHARS.indexOf(code.charAt(i))];
            int ox = 6 + i * 23 + r.nextInt(3), oy = 4 + r.nextInt(6);
            int ink = new int[]{0x1F3A93, 0x8E1B1B, 0x1B6E2F, 0x5B2C83}[r.nextInt(4)];
            for (int row = 0; row < 7; row++) {
                int bits = Character.digit(g.charAt(row), 32);
                for (int col = 0; col < 5; col++) {
                    if ((bits >> (4 - col) & 1) == 0) continue;
                    for (int dy = 0; dy < scale; dy++)
                        for (int dx = 0; dx < scale; dx++) p[(oy + row * scale + dy) * w + ox + col * scale + dx] = ink;
                }
            }
        }
        for (int i = 0; i < 120; i++) p[r.nextInt(w * h)] = r.nextInt(0xFFFFFF);
        return png(w, h, p);
    }

    /** RGB 像素写成 PNG（颜色类型 2，每行过滤 0） */
    static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] line = new byte[1 + 3 * w];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = rgb[y * w + x];
                        line[1 + 3 * x] = (byte) (c >> 16);
                        line[2 + 3 * x] = (byte) (c >> 8);
                        line[3 + 3 * x] = (byte) c;
                    }
                    z.write(line);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            be(ihdr, 0, w);
            be(ihdr, 4, h);
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        be(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        be(c, 0, (int) crc.getValue());
        out.write(c);
    }

    private static void be(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >> (24 - 8 * i));
    }
}
