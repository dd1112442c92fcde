// Stand-in for the face-effect server (a server that can't be had). It does the work on the image it
// is given, on this machine: an upload is kept under the checksum of its bytes; a face is the box of
// the skin-coloured pixels (a plain colour rule), its age read from the skin's texture; each effect is
// a plain image transform saved next to the upload and returned as a result id, which queryResult
// turns into the result's file path. Baby prediction: every face of a side-by-side upload, and the
// two faces averaged into a child's (see predictBabyFaces).
package app.photo.core.module.magic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.base.service.face.check.FaceChecker;
import app.photo.core.module.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceRegion;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.TricksBean;

public final class FaceApi {
    public static final FaceApi INSTANCE = new FaceApi();

    private final Map<String, String> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> results = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private FaceApi() {}

    /** Faces found on a search. */
    public static final class Faces {
        private final List<FaceResult> faces;

        Faces(List<FaceResult> faces) {
            this.faces = faces;
        }

        public List<FaceResult> getFaces() {
            return faces;
        }
    }

    /** Results of a query. */
    public static final class Tricks {
        private final List<TricksBean> tricks;

        Tricks(List<TricksBean> tricks) {
            this.tricks = tricks;
        }

        public List<TricksBean> getTricks() {
            return tricks;
        }
    }

    public static Faces searchFaces(FaceApi api, String path, Object extra, boolean upload, int searchType,
            int mask, Object marker) throws EffectException {
        return api.detect(path);
    }

    public static Faces detectFaces$default(FaceApi api, String path, Object extra, boolean upload, int searchType,
            int mask, Object marker) throws EffectException {
        return api.detect(path);
    }

    /** Cartoon: colours posterized, to fewer levels for the 2D style and more for the 3D one. */
    public static String generateImage$default(FaceApi api, String key, String checksum, Object extra, int searchType,
            boolean sync, int mask, Object marker) throws EffectException {
        int levels = searchType == 7 ? 3 : searchType == 6 ? 6 : 4;
        return api.transform(checksum, pixels -> {
            float step = 255f / (levels - 1);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                pixels[i] = Color.rgb(Math.round(Math.round(Color.red(c) / step) * step),
                        Math.round(Math.round(Color.green(c) / step) * step),
                        Math.round(Math.round(Color.blue(c) / step) * step));
            }
        });
    }

    /** Gender swap: a positive level cools the colours (towards a man), a negative one warms them. */
    public static String changeGender$default(FaceApi api, Integer level, String checksum, Object extra, int type,
            boolean sync, int mask, Object marker) throws EffectException {
        int shift = Math.max(-10, Math.min(10, level)) * 4;
        return api.transform(checksum, pixels -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                pixels[i] = Color.rgb(clamp(Color.red(c) - shift), Color.green(c), clamp(Color.blue(c) + shift));
            }
        });
    }

    /** Age: sepia blended in by age, darkened a little. */
    public String ageTransfer(String checksum, String model, String version, int type, String taskId, String age,
            String extra, String sex) throws EffectException {
        float amount = Math.min(1f, 0.4f + parse(age) / 150f);
        return transform(checksum, pixels -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                int sr = clamp((int) (0.393 * r + 0.769 * g + 0.189 * b) - 20);
                int sg = clamp((int) (0.349 * r + 0.686 * g + 0.168 * b) - 20);
                int sb = clamp((int) (0.272 * r + 0.534 * g + 0.131 * b) - 20);
                pixels[i] = Color.rgb(mix(r, sr, amount), mix(g, sg, amount), mix(b, sb, amount));
            }
        });
    }

    /** Fusion: the face of the upload drawn into the middle of the template image (a file path). */
    public String faceFusion(String checksum, String gender, String template, int type) throws EffectException {
        Bitmap source = load(checksum);
        Bitmap base = decode(template);
        if (base == null) {
            throw new EffectException(404, "template not found");
        }
        Rect face = findFace(source);
        if (face == null) {
            throw new EffectException(1006, "no face");
        }
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth() / 3, h = w * face.height() / Math.max(1, face.width());
        Rect dest = new Rect((out.getWidth() - w) / 2, (out.getHeight() - h) / 2, (out.getWidth() + w) / 2,
                (out.getHeight() + h) / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(220);
        new Canvas(out).drawBitmap(source, face, dest, paint);
        return save(checksum, out);
    }

    public Tricks queryResult(String resultId, int searchType) throws EffectException {
        String path = results.get(resultId);
        if (path == null) {
            throw new EffectException(404, "no such result");
        }
        return new Tricks(Collections.singletonList(new TricksBean(path, 0, resultId)));
    }

    private Faces detect(String path) throws EffectException {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            throw new EffectException(400, "image unreadable");
        }
        String checksum = upload(path);
        List<FaceResult> faces = new ArrayList<>();
        Rect box = findFace(bitmap);
        if (box != null) {
            int age = ageOf(bitmap, box);
            String rate = String.valueOf(100 * box.width() * box.height() / (bitmap.getWidth() * bitmap.getHeight()));
            faces.add(new FaceResult(1, "unknown", 0, 100, age, "", new FaceRegion(box.left, box.top, box.right,
                    box.bottom), bitmap.getWidth(), 1, checksum, rate, null, ""));
        }
        return new Faces(faces);
    }

    /** Keeps the upload under the checksum of its bytes. */
    private String upload(String path) throws EffectException {
        String checksum;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            checksum = hex.toString();
        } catch (Exception e) {
            throw new EffectException(500, e.getMessage());
        }
        uploads.put(checksum, path);
        return checksum;
    }

    /** Every face of the image (the baby prediction uploads both parents side by side). */
    public Faces detectFaces(String path, Object extra, boolean upload, String service) throws EffectException {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            throw new EffectException(400, "image unreadable");
        }
        String checksum = upload(path);
        List<FaceResult> faces = new ArrayList<>();
        for (Rect box : FaceChecker.findFaces(bitmap)) {
            String rate = String.valueOf(100 * box.width() * box.height() / (bitmap.getWidth() * bitmap.getHeight()));
            faces.add(new FaceResult(faces.size() + 1, "unknown", 0, 100, ageOf(bitmap, box), "",
                    new FaceRegion(box.left, box.top, box.right, box.bottom), bitmap.getWidth(), faces.size() + 1,
                    checksum, rate, null, ""));
        }
        return new Faces(faces);
    }

    /**
     * Baby prediction: the two faces (tokens: their boxes on the upload) scaled to one size and
     * averaged, the skin smoothed the more the younger the age (sid, years), then warmed for a girl
     * (coefficient -1) or cooled for a boy (1); one result per coefficient.
     */
    public Tricks predictBabyFaces(String coeffs, String sid, String checksum, JSONArray tokens, String service)
            throws EffectException {
        Bitmap source = load(checksum);
        if (tokens == null || tokens.length() < 2) {
            throw new EffectException(400, "two faces needed");
        }
        int size = 256;
        int[][] faces = new int[2][size * size];
        for (int i = 0; i < 2; i++) {
            JSONObject token = tokens.optJSONObject(i);
            Rect box = token == null ? new Rect() : new Rect(token.optInt("x1"), token.optInt("y1"), token.optInt("x2"),
                    token.optInt("y2"));
            if (!box.intersect(0, 0, source.getWidth(), source.getHeight()) || box.isEmpty()) {
                throw new EffectException(400, "face outside the image");
            }
            Bitmap face = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(face).drawBitmap(source, box, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
            face.getPixels(faces[i], 0, size, 0, 0, size, size);
        }
        float smooth = Math.max(0f, Math.min(0.6f, (18 - parse(sid)) / 30f));
        long r = 0, g = 0, b = 0;
        int[] child = new int[size * size];
        for (int i = 0; i < child.length; i++) {
            int c = faces[0][i], d = faces[1][i];
            child[i] = Color.rgb((Color.red(c) + Color.red(d)) / 2, (Color.green(c) + Color.green(d)) / 2,
                    (Color.blue(c) + Color.blue(d)) / 2);
            r += Color.red(child[i]);
            g += Color.green(child[i]);
            b += Color.blue(child[i]);
        }
        int mr = (int) (r / child.length), mg = (int) (g / child.length), mb = (int) (b / child.length);
        List<TricksBean> list = new ArrayList<>();
        for (String coeff : coeffs.split(",")) {
            int sign = parse(coeff.trim()) < 0 ? -1 : 1;
            int[] pixels = new int[child.length];
            for (int i = 0; i < pixels.length; i++) {
                int c = child[i];
                pixels[i] = Color.rgb(clamp(mix(Color.red(c), mr, smooth) - 12 * sign), mix(Color.green(c), mg, smooth),
                        clamp(mix(Color.blue(c), mb, smooth) + 12 * sign));
            }
            Bitmap baby = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            String id = save(checksum, baby);
            list.add(new TricksBean(Uri.fromFile(new File(results.get(id))).toString(), sign, id));
        }
        return new Tricks(list);
    }

    /** The box of skin-coloured pixels on a sampling grid; null when under 2% of samples are skin. */
    static Rect findFace(Bitmap bitmap) {
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 160);
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1, skin = 0, samples = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                samples++;
                int c = bitmap.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return skin * 50 < samples ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /** Smooth skin reads young: the brightness spread inside the face, from 15 to 80 years. */
    private static int ageOf(Bitmap bitmap, Rect box) {
        long sum = 0, sumSq = 0, n = 0;
        for (int y = box.top; y < box.bottom; y += 2) {
            for (int x = box.left; x < box.right; x += 2) {
                int c = bitmap.getPixel(x, y);
                int l = (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
                sum += l;
                sumSq += (long) l * l;
                n++;
            }
        }
        double mean = sum / (double) n;
        double spread = Math.sqrt(Math.max(0, sumSq / (double) n - mean * mean));
        return (int) Math.max(15, Math.min(80, 15 + spread * 1.5));
    }

    private interface PixelOp {
        void apply(int[] pixels);
    }

    private Bitmap load(String checksum) throws EffectException {
        String path = checksum == null ? null : uploads.get(checksum);
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            throw new EffectException(404, "image not uploaded");
        }
        return bitmap;
    }

    private String transform(String checksum, PixelOp op) throws EffectException {
        Bitmap bitmap = load(checksum).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        op.apply(pixels);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return save(checksum, bitmap);
    }

    private String save(String checksum, Bitmap bitmap) throws EffectException {
        String id = "r" + ids.incrementAndGet() + "_" + checksum.substring(0, 8);
        File file = new File(new File(uploads.get(checksum)).getParentFile(), "face_result_" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new EffectException(500, e.getMessage());
        }
        results.put(id, file.getPath());
        return id;
    }

    private static Bitmap decode(String path) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 30;
        }
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static int mix(int a, int b, float t) {
        return clamp(Math.round(a + (b - a) * t));
    }
}
