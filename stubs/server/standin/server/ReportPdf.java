// Part of the cloud server stand-in (stubs/server): writes a shared lift-check report as a plain PDF
// (Helvetica text lines, and the signature image at the foot of the last page).
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

final class ReportPdf {
    private static final int LINES_PER_PAGE = 45;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<Integer> offsets = new ArrayList<>();

    /** The PDF of the lines, with the PNG signature (or none when null or unreadable). */
    static byte[] build(List<String> lines, byte[] signaturePng) throws IOException {
        return new ReportPdf().write(lines, signaturePng);
    }

    private byte[] write(List<String> text, byte[] signaturePng) throws IOException {
        // long lines wrap to the page width
        List<String> lines = new ArrayList<>();
        for (String line : text) {
            for (int i = 0; i == 0 || i < line.length(); i += 90) {
                lines.add((i == 0 ? "" : "    ") + line.substring(i, Math.min(line.length(), i + 90)));
            }
        }
        BufferedImage signature = signaturePng == null ? null : ImageIO.read(new ByteArrayInputStream(signaturePng));
        int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        // objects: 1 catalog, 2 pages, 3 font, 4 image, then a page and its content for each page
        text("%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        object("<< /Type /Catalog /Pages 2 0 R >>");
        object("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        object("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        if (signature != null) {
            image(signature);
        } else {
            object("<< >>");
        }
        for (int i = 0; i < pages; i++) {
            StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
            for (String line : lines.subList(i * LINES_PER_PAGE, Math.min(lines.size(), (i + 1) * LINES_PER_PAGE))) {
                content.append('(').append(escape(line)).append(") Tj T*\n");
            }
            content.append("ET\n");
            String resources = "/Font << /F1 3 0 R >>";
            if (signature != null && i == pages - 1) {
                double scale = Math.min(200.0 / signature.getWidth(), 100.0 / signature.getHeight());
                content.append("BT /F1 11 Tf 340 150 Td (Signature:) Tj ET\n")
                        .append(String.format(java.util.Locale.ROOT, "q %.2f 0 0 %.2f 340 40 cm /Sig Do Q\n",
                                signature.getWidth() * scale, signature.getHeight() * scale));
                resources += " /XObject << /Sig 4 0 R >>";
            }
            object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << " + resources
                    + " >> /Contents " + (6 + 2 * i) + " 0 R >>");
            byte[] bytes = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            stream("<< /Length " + bytes.length + " >>", bytes);
        }
        int xref = out.size();
        text("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            text(String.format("%010d 00000 n \n", offset));
        }
        text("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** The signature on white (its background is transparent), as RGB compressed with Flate. */
    private void image(BufferedImage signature) throws IOException {
        BufferedImage rgb = new BufferedImage(signature.getWidth(), signature.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(signature, 0, 0, Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < rgb.getHeight(); y++) {
                for (int x = 0; x < rgb.getWidth(); x++) {
                    int p = rgb.getRGB(x, y);
                    deflater.write(p >> 16);
                    deflater.write(p >> 8);
                    deflater.write(p);
                }
            }
        }
        byte[] bytes = pixels.toByteArray();
        stream("<< /Type /XObject /Subtype /Image /Width " + rgb.getWidth() + " /Height " + rgb.getHeight()
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + bytes.length + " >>", bytes);
    }

    private void object(String body) {
        offsets.add(out.size());
        text(offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private void stream(String dictionary, byte[] bytes) {
        offsets.add(out.size());
        text(offsets.size() + " 0 obj\n" + dictionary + "\nstream\n");
        out.write(bytes, 0, bytes.length);
        text("\nendstream\nendobj\n");
    }

    private void text(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    /** PDF string escapes; characters Helvetica's WinAnsi encoding lacks become '?'. */
    private static String escape(String line) {
        StringBuilder sb = new StringBuilder();
        for (char c : line.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\').append(c);
            } else {
                sb.append(c >= 32 && c < 256 ? c : '?');
            }
        }
        return sb.toString();
    }
}
