/*
 * Builds the button images for launcher tiles as StateListDrawables. A source image comes from
 * Base64 data, a drawable resource in another installed package, a URL, or a file path. It is
 * scaled and centred on a canvas the size of a frame bitmap from this app's resources, filled with
 * the tint colour, covered by that frame, and optionally given transparent rounded corners.
 * loadAppIcons returns a single-state drawable, while loadAppIconsOld also builds pressed and
 * focused variants with optional border recolouring and title text. The decode helpers size their
 * subsampling from the shared static width and height, and getImageFromURL checks isURLReachable
 * before fetching.
 */
package ellanix.sideloadchannel3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Used only through its static members here. Every shown method is static and reads the shared
 * width, height and testTextSize values, so changing those fields changes the output of all of
 * them.
 */
public class ReturnTileButtonStates extends Activity {
    /**
     * Reference text size in pixels for measuring a title before it is rescaled to fit the focused
     * image (see loadAppIconsOld).
     */
    private static float testTextSize = 36.0f;
    /**
     * Target height of 412 pixels, used to rasterise drawable resources and as the decode target
     * for square and rectangle images.
     */
    private static int height = 206 * 2;
    /**
     * Target width of 732 pixels, used to rasterise drawable resources and as the decode target
     * for rectangle images only.
     */
    private static int width = 366 * 2;

    /**
     * Returns a drawable with one state for every button state, or the three-state placeholder
     * when no source image could be obtained. It returns null on OutOfMemoryError. The source
     * order is: Base64 data first, then a drawable resource, URL or file chosen by icontype.
     * wideorsquare must be non-null whenever an image is found, because it is compared without a
     * null check.
     */
    @SuppressWarnings("deprecation")
    public static StateListDrawable loadAppIcons(int textmode, int round, String title, String bordercolor, String packagename, String iconcode, String drawablename, int tintcolor, String icontype, String wideorsquare, Context context, int focusedoption, String imageBase64) {
        Bitmap shortcutimage = null;
        Drawable shortcutdrawable = null;
        try {
            // Base64 data wins whenever icontype is non-null and the string is non-empty.
            // Everything up to the first comma is dropped, so "header,payload" decodes only
            // "payload". With no comma, indexOf gives -1 and substring(0) keeps the whole string.
            if (icontype != null && (imageBase64 != null && imageBase64.length() > 0)) {
                try {
                    String encodedImage = imageBase64.substring(imageBase64.indexOf(",") + 1);
                    byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
                    shortcutimage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                } catch (Exception e) {
                    if (icontype.equals("url")) {
                        shortcutimage = getImageFromURL(packagename, wideorsquare);
                    } else if (icontype.equals("image")) {
                        shortcutimage = getBitmap(packagename, wideorsquare);
                    }
                }
            } else if (icontype != null && icontype.equals("drawableresource")) {
                try {
                    // Throws NameNotFoundException when the package is not installed. That is
                    // caught below and leaves shortcutdrawable null.
                    Resources sourceresources = context.getPackageManager().getResourcesForApplication(packagename);
                    // A missing name, or a name that getIdentifier cannot resolve (it returns 0),
                    // falls back to iconcode as a numeric resource id. A non-numeric iconcode
                    // throws NumberFormatException, which the catch below absorbs.
                    if (drawablename == null || sourceresources.getIdentifier(drawablename, "drawable", packagename) == 0) {
                        shortcutdrawable = sourceresources.getDrawable(Integer.parseInt(iconcode));
                    } else {
                        // resource name resolves in the source package
                        shortcutdrawable = sourceresources.getDrawable(sourceresources.getIdentifier(drawablename, "drawable", packagename));
                    }
                } catch (Exception e) {
                    // Swallowing the error here leads to the placeholder images unless another
                    // source was set.
                    Log.d("DXITag", "130: " + e);
                }
            } else if (icontype != null && icontype.equals("url")) {
                shortcutimage = getImageFromURL(packagename, wideorsquare);
            } else if (icontype != null && icontype.equals("image")) {
                shortcutimage = getBitmap(packagename, wideorsquare);
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while loading yields null rather than a drawable, so callers
            // must handle null.
            return null;
        }
        try {
            if (shortcutdrawable != null) {
                // A drawable has no fixed pixel size of its own, so it is rasterised onto a
                // 732×412 ARGB bitmap. From here on both source kinds are handled as a bitmap.
                shortcutimage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shortcutimage);
                shortcutdrawable.setBounds(0, 0, width, height);
                shortcutdrawable.draw(canvas);
            }
            if (shortcutimage != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false;
                opts.inMutable = true;
                Drawable returndrawable;

                // icontype is non-null whenever this branch runs, because each loading path above
                // requires it. That makes the equals call on it below safe from null.
                if (wideorsquare.equals("rectangle")) {
                    Bitmap bmpframe;
                    // A tint of 0 is fully transparent, so no tint background shows. In that case,
                    // or for "uri" icons, the frame without a border is used.
                    if ((tintcolor == 0) || icontype.equals("uri")) {
                        bmpframe = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparentlarge", "drawable", context.getPackageName()));
                    } else {
                        bmpframe = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparentlarge_with_border", "drawable", context.getPackageName()));
                    }
                    // The frame's size and config define the output. eraseColor fills it with the
                    // tint, which shows wherever the icon does not cover it.
                    Bitmap output = Bitmap.createBitmap(bmpframe.getWidth(), bmpframe.getHeight(), bmpframe.getConfig());
                    output.eraseColor(tintcolor);
                    Canvas canvas = new Canvas(output);
                    Bitmap bmpshortcuticon;

                    // Only rasterised drawables get this test; any bitmap source goes to the
                    // stretch branch. If the integer width is at most 1.5 times the height, the
                    // drawable is treated as square. For example, 96×96 passes (96 ≤ 144) and
                    // becomes an 85%-of-height square. A 200×100 drawable fails (200 > 150) and is
                    // stretched to the full canvas.
                    if (((shortcutdrawable != null) && (shortcutdrawable.getIntrinsicWidth() <= shortcutdrawable.getIntrinsicHeight() + (shortcutdrawable.getIntrinsicHeight() / 2)))) {
                        // For a 412-pixel-high frame this gives (int) 350.2 = 350.
                        int newWidth = (int) (canvas.getHeight() * 0.85); // 85%
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, newWidth, newWidth, true);
                    } else {
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, canvas.getWidth(), canvas.getHeight(), true);
                    }
                    // Shifting right by one halves the leftover space to centre the icon. For
                    // example, (732 − 350) >> 1 = 191 from the left and (412 − 350) >> 1 = 31 from
                    // the top.
                    canvas.drawBitmap(bmpshortcuticon, (canvas.getWidth() - bmpshortcuticon.getWidth()) >> 1, (canvas.getHeight() - bmpshortcuticon.getHeight()) >> 1, null);
                    // The frame is drawn after the icon so its opaque pixels cover the icon's
                    // edges; its transparent areas let the icon show through.
                    canvas.drawBitmap(bmpframe, 0, 0, null);
                    // round is a corner radius in pixels. The inverse fill type selects everything
                    // outside the rounded rectangle, and CLEAR makes those corner pixels fully
                    // transparent.
                    if (round != 0) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                        paint.setAntiAlias(true);
                        Path path = new Path();
                        path.setFillType(Path.FillType.INVERSE_WINDING);
                        RectF rect = new RectF(0, 0, output.getWidth(), output.getHeight());
                        path.addRoundRect(rect, round, round, Path.Direction.CCW);
                        canvas.drawPath(path, paint);
                    }
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), output);
                    returndrawable = bd;
                } else {
                    // Square tiles always use the "_transparent" frame, whatever the tint or icon
                    // type.
                    Bitmap bmpframe = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparent", "drawable", context.getPackageName()));
                    Bitmap output = Bitmap.createBitmap(bmpframe.getWidth(), bmpframe.getHeight(), bmpframe.getConfig());
                    output.eraseColor(tintcolor);
                    Canvas canvas = new Canvas(output);
                    Bitmap bmpshortcuticon;
                    // With no tint the icon fills the whole canvas. With a tint it is inset to an
                    // 85%-of-height square, so the tint forms a visible margin around it.
                    if (tintcolor == 0) {
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, canvas.getWidth(), canvas.getHeight(), true);
                    } else {
                        int newWidth = (int) (canvas.getHeight() * 0.85); // 85%
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, newWidth, newWidth, true);
                    }

                    canvas.drawBitmap(bmpshortcuticon, (canvas.getWidth() - bmpshortcuticon.getWidth()) >> 1, (canvas.getHeight() - bmpshortcuticon.getHeight()) >> 1, null);
                    canvas.drawBitmap(bmpframe, 0, 0, null);
                    if (round != 0) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        paint.setAntiAlias(true);
                        Path path = new Path();
                        path.setFillType(Path.FillType.INVERSE_WINDING);
                        RectF rect = new RectF(0, 0, output.getWidth(), output.getHeight());
                        path.addRoundRect(rect, round, round, Path.Direction.CCW);
                        canvas.drawPath(path, paint);
                    }
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), output);
                    returndrawable = bd;
                }
                // An empty state set matches every state, so this one image appears whether the
                // button is pressed, focused or idle.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{}, returndrawable);
                return stateListDrawable;
            } else {
                // No image was found, so the bundled placeholder images are used.
                // StateListDrawable uses the first entry that matches. Pressed comes before
                // focused so a pressed and focused button shows pressed, and the empty catch-all
                // must stay last.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable._removedpressed));
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(R.drawable._removedfocused));
                stateListDrawable.addState(new int[]{}, context.getResources().getDrawable(R.drawable._removed));
                return stateListDrawable;
            }


        } catch (OutOfMemoryError e) {

            // Memory exhaustion while compositing also yields null.
            return null;
        }

    }

    /**
     * Loads and composites the default image exactly as loadAppIcons does. It then builds a
     * pressed image from the "pressed" frame and a focused image from a focused frame that may be
     * recoloured and may carry the title. It returns null on OutOfMemoryError, and an unparseable
     * bordercolor throws IllegalArgumentException from Color.parseColor.
     */
    @SuppressWarnings("deprecation")
    public static StateListDrawable loadAppIconsOld(int textmode, int round, String title, String bordercolor, String packagename, String iconcode, String drawablename,
                                                    int tintcolor, String icontype, String wideorsquare, Context context, int focusedoption, String imageBase64) {
        Bitmap shortcutimage = null;
        Drawable shortcutdrawable = null;
        try {
            if (icontype != null && (imageBase64 != null && imageBase64.length() > 0)) {
                try {
                    String encodedImage = imageBase64.substring(imageBase64.indexOf(",") + 1);
                    byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
                    shortcutimage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                } catch (Exception e) {
                    if (icontype.equals("url")) {
                        shortcutimage = getImageFromURL(packagename, wideorsquare);
                    } else if (icontype.equals("image")) {
                        shortcutimage = getBitmap(packagename, wideorsquare);
                    }
                }
            } else if (icontype != null && icontype.equals("drawableresource")) {
                try {
                    Resources sourceresources = context.getPackageManager().getResourcesForApplication(packagename);
                    if (drawablename == null || sourceresources.getIdentifier(drawablename, "drawable", packagename) == 0) {
                        shortcutdrawable = sourceresources.getDrawable(Integer.parseInt(iconcode));
                    } else {
                        // resource name resolves in the source package
                        shortcutdrawable = sourceresources.getDrawable(sourceresources.getIdentifier(drawablename, "drawable", packagename));
                    }
                } catch (Exception e) {
                    Log.d("DXITag", "130: " + e);
                }
            } else if (icontype != null && icontype.equals("url")) {
                shortcutimage = getImageFromURL(packagename, wideorsquare);
            } else if (icontype != null && icontype.equals("image")) {
                shortcutimage = getBitmap(packagename, wideorsquare);
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
        try {
            if (shortcutdrawable != null) {
                shortcutimage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(shortcutimage);
                shortcutdrawable.setBounds(0, 0, width, height);
                shortcutdrawable.draw(canvas);
            }
            if (shortcutimage != null) {
                // The options are used only for the custom border frames. inScaled false decodes
                // them at their stored pixel size without density scaling, and inMutable true lets
                // customBorderColor write pixels back into the bitmap.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false;
                opts.inMutable = true;
                Drawable returndrawable;
                Drawable selecteddrawable;
                Drawable pressedstate;

                if (wideorsquare.equals("rectangle")) {
                    Bitmap bmpframe;
                    if ((tintcolor == 0) || icontype.equals("uri")) {
                        bmpframe = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparentlarge", "drawable", context.getPackageName()));
                    } else {
                        bmpframe = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparentlarge_with_border", "drawable", context.getPackageName()));
                    }
                    Bitmap output = Bitmap.createBitmap(bmpframe.getWidth(), bmpframe.getHeight(), bmpframe.getConfig());
                    output.eraseColor(tintcolor);
                    Canvas canvas = new Canvas(output);
                    Bitmap bmpshortcuticon;

                    if (((shortcutdrawable != null) && (shortcutdrawable.getIntrinsicWidth() <= shortcutdrawable.getIntrinsicHeight() + (shortcutdrawable.getIntrinsicHeight() / 2)))) {
                        int newWidth = (int) (canvas.getHeight() * 0.85); // 85%
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, newWidth, newWidth, true);
                    } else {
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, canvas.getWidth(), canvas.getHeight(), true);
                    }
                    // Computed once and reused, so the icon sits at the same offset on the
                    // default, pressed and focused canvases.
                    int left = (canvas.getWidth() - bmpshortcuticon.getWidth()) >> 1;
                    int top = (canvas.getHeight() - bmpshortcuticon.getHeight()) >> 1;
                    // Each draw has its own memory guard, so any failure while compositing the
                    // three images yields null.
                    try {
                        canvas.drawBitmap(bmpshortcuticon, left, top, null);
                        canvas.drawBitmap(bmpframe, 0, 0, null);
                    } catch (OutOfMemoryError e) {
                        return null;
                    }
                    if (round != 0) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        paint.setAntiAlias(true);
                        Path path = new Path();
                        path.setFillType(Path.FillType.INVERSE_WINDING);
                        RectF rect = new RectF(0, 0, output.getWidth(), output.getHeight());
                        path.addRoundRect(rect, round, round, Path.Direction.CCW);
                        canvas.drawPath(path, paint);
                    }
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), output);
                    returndrawable = bd;

                    // pressedstate
                    Bitmap bmpframepressed;
                    // Unlike the default image, the pressed and focused images get no
                    // rounded-corner clearing.
                    bmpframepressed = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                            context.getResources().getIdentifier("_transparentpressedlarge", "drawable", context.getPackageName()));
                    Bitmap outputpressed = Bitmap.createBitmap(bmpframepressed.getWidth(), bmpframepressed.getHeight(), bmpframepressed.getConfig());
                    // Filled with the same tint so the pressed image differs from the default only
                    // in its frame.
                    outputpressed.eraseColor(tintcolor);
                    Canvas canvaspressed = new Canvas(outputpressed);

                    try {
                        canvaspressed.drawBitmap(bmpshortcuticon, left, top, null);
                        canvaspressed.drawBitmap(bmpframepressed, 0, 0, null);
                    } catch (OutOfMemoryError e) {
                        return null;
                    }

                    BitmapDrawable pressedstatebd = new BitmapDrawable(context.getResources(), outputpressed);
                    pressedstate = pressedstatebd;

                    //selected

                    Bitmap bmpframeselected;
                    // The choice of focused frame follows the same borderless rule as the default
                    // frame. Within it, a null, empty or "3D B&W" bordercolor picks the stock
                    // focused frame; any other value picks the "_user_colour" frame with its white
                    // pixels recoloured.
                    if ((tintcolor == 0) || icontype.equals("uri")) {
                        if ((bordercolor == null || bordercolor.equals("")) || bordercolor.equals("3D B&W")) {
                            bmpframeselected = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                                    context.getResources().getIdentifier("_transparentfocusedlarge", "drawable", context.getPackageName()));
                        } else {
                            // customborder
                            bmpframeselected = customBorderColor(BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                                    context.getResources().getIdentifier("_transparentfocusedlarge_user_colour", "drawable", context.getPackageName()), opts), Color.parseColor(bordercolor));
                        }
                    } else {
                        // Bordered variant of the same rule. Color.parseColor accepts "#RRGGBB",
                        // "#AARRGGBB" or a known colour name, and anything else throws.
                        if ((bordercolor == null || bordercolor.equals("")) || bordercolor.equals("3D B&W")) {
                            bmpframeselected = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                                    context.getResources().getIdentifier("_transparentfocusedlarge_with_border", "drawable", context.getPackageName()));
                        } else {
                            //customborder
                            bmpframeselected = customBorderColor(BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                                    context.getResources().getIdentifier("_transparentfocusedlarge_with_border_user_colour", "drawable", context.getPackageName()), opts), Color.parseColor(bordercolor));
                        }
                    }
                    Bitmap outputselected = Bitmap.createBitmap(bmpframeselected.getWidth(), bmpframeselected.getHeight(), bmpframeselected.getConfig());
                    outputselected.eraseColor(tintcolor);
                    Canvas canvasselected = new Canvas(outputselected);
                    try {
                        canvasselected.drawBitmap(bmpshortcuticon, left, top, null);
                        canvasselected.drawBitmap(bmpframeselected, 0, 0, null);
                    } catch (OutOfMemoryError e) {
                        return null;
                    }

                    // Text is drawn only when textmode is 1 and only onto the focused image, so
                    // the title shows just while the button has focus. The "{btm}" marker is
                    // stripped from the drawn text and moves it to the bottom.
                    if (textmode == 1) {
                        if (title.replace("{btm}", "").length() > 0) {
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setTypeface(Typeface.MONOSPACE);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setAntiAlias(true);
                            paint.setShadowLayer(1, 2, 2, Color.BLACK);
                            paint.setTextSize(testTextSize);
                            Rect bounds = new Rect();
                            // Spaces are measured as '0' so they count toward the monospace width,
                            // and the width is measured at size 36. The text size is then rescaled
                            // so the text spans two thirds of the frame width. For example, a
                            // 732-pixel frame and a 300-pixel measurement give 36 × 732 / 450 ≈
                            // 58.6.
                            paint.getTextBounds(title.replace("{btm}", "").replace(" ", "0"), 0, title.replace("{btm}", "").replace(" ", "0").length(), bounds);
                            // fit to square

                            paint.setTextSize((float) (testTextSize * bmpframeselected.getWidth() / (bounds.width() * 1.5)));
                            int x = canvasselected.getWidth() / 2;
                            // ascent is negative and descent positive, so subtracting their
                            // average from the middle puts the baseline where the glyphs appear
                            // vertically centred.
                            int y = (int) ((canvasselected.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)); //center

                            if (title.contains("{btm}")) {
                                // The bottom baseline uses the height measured at the reference
                                // size 36, not the rescaled one. For example, a 412-pixel canvas
                                // and a 26-pixel measurement put the baseline at 386.
                                y = canvasselected.getHeight() - bounds.height();
                            }

                            canvasselected.drawText(title.replace("{btm}", ""), x, y, paint);

                        }
                    }
                    BitmapDrawable selecteddrawablebd = new BitmapDrawable(context.getResources(), outputselected);
                    selecteddrawable = selecteddrawablebd;
                } else {
                    // Square variant. It differs from the rectangle branch only in frame names, in
                    // scaling by tint alone without the aspect test, and in a focused-frame choice
                    // that ignores the tint and "uri".
                    Bitmap bmpframe = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparent", "drawable", context.getPackageName()));
                    Bitmap output = Bitmap.createBitmap(bmpframe.getWidth(), bmpframe.getHeight(), bmpframe.getConfig());
                    output.eraseColor(tintcolor);
                    Canvas canvas = new Canvas(output);
                    Bitmap bmpshortcuticon;
                    // Same rule as the square branch of loadAppIcons: full-canvas stretch without
                    // a tint, 85% inset with one.
                    if (tintcolor == 0) {
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, canvas.getWidth(), canvas.getHeight(), true);
                    } else {
                        int newWidth = (int) (canvas.getHeight() * 0.85); // 85%
                        bmpshortcuticon = Bitmap.createScaledBitmap(shortcutimage, newWidth, newWidth, true);
                    }
                    int left = (canvas.getWidth() - bmpshortcuticon.getWidth()) >> 1;
                    int top = (canvas.getHeight() - bmpshortcuticon.getHeight()) >> 1;
                    try {
                        canvas.drawBitmap(bmpshortcuticon, left, top, null);
                        canvas.drawBitmap(bmpframe, 0, 0, null);
                    } catch (OutOfMemoryError e) {
                        return null;
                    }
                    if (round != 0) {
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        paint.setAntiAlias(true);
                        Path path = new Path();
                        path.setFillType(Path.FillType.INVERSE_WINDING);
                        RectF rect = new RectF(0, 0, output.getWidth(), output.getHeight());
                        path.addRoundRect(rect, round, round, Path.Direction.CCW);
                        canvas.drawPath(path, paint);
                    }
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), output);
                    returndrawable = bd;

                    // pressedstate
                    Bitmap bmpframepressed;
                    // shortcut icon already assigned at top

                    bmpframepressed = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), context.getResources().getIdentifier("_transparentpressed", "drawable", context.getPackageName()));
                    // Filled with the tint so the pressed image shows the same background as the
                    // default one.
                    Bitmap outputpressed = Bitmap.createBitmap(bmpframepressed.getWidth(), bmpframepressed.getHeight(), bmpframepressed.getConfig());
                    outputpressed.eraseColor(tintcolor);
                    Canvas canvaspressed = new Canvas(outputpressed);
                    try {
                        canvaspressed.drawBitmap(bmpshortcuticon, left, top, null);
                        canvaspressed.drawBitmap(bmpframepressed, 0, 0, null);
                    } catch (OutOfMemoryError e) {
                        return null;
                    }
                    BitmapDrawable pressedstatebd = new BitmapDrawable(context.getResources(), outputpressed);
                    pressedstate = pressedstatebd;


                    Bitmap bmpframeselected;

                    // Stock focused frame for a null, empty or "3D B&W" bordercolor; otherwise the
                    // "_user_colour" frame recoloured through customBorderColor.
                    if ((bordercolor == null || bordercolor.equals("")) || bordercolor.equals("3D B&W")) {
                        bmpframeselected = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                                context.getResources().getIdentifier("_transparentfocused", "drawable", context.getPackageName()));
                    } else {
                        // customborder
                        bmpframeselected = customBorderColor(BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                                context.getResources().getIdentifier("_transparentfocused_user_colour", "drawable", context.getPackageName()), opts), Color.parseColor(bordercolor));
                    }


                    Bitmap outputselected = Bitmap.createBitmap(bmpframeselected.getWidth(), bmpframeselected.getHeight(), bmpframeselected.getConfig());
                    outputselected.eraseColor(tintcolor);
                    Canvas canvasselected = new Canvas(outputselected);
                    try {
                        canvasselected.drawBitmap(bmpshortcuticon, left, top, null);
                        canvasselected.drawBitmap(bmpframeselected, 0, 0, null);
                    } catch (OutOfMemoryError e) {
                        return null;
                    }

                    // Same title drawing as the rectangle branch, including the '0' spacing
                    // measurement, the two-thirds width fit and the "{btm}" bottom placement.
                    if (textmode == 1) {
                        if (title.replace("{btm}", "").length() > 0) {
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setTypeface(Typeface.MONOSPACE);

                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setAntiAlias(true);
                            paint.setShadowLayer(1, 2, 2, Color.BLACK);
                            paint.setTextSize(testTextSize);

                            Rect bounds = new Rect();
                            paint.getTextBounds(title.replace("{btm}", "").replace(" ", "0"), 0,
                                    title.replace("{btm}", "").replace(" ", "0").length(), bounds);
                            // fit to square
                            paint.setTextSize((float) (testTextSize * bmpframeselected.getWidth() / (bounds.width() * 1.5)));

                            int x = canvasselected.getWidth() / 2;
                            int y = (int) ((canvasselected.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)); //center

                            if (title.contains("{btm}")) {
                                y = canvasselected.getHeight() - bounds.height();
                            }

                            canvasselected.drawText(title.replace("{btm}", ""), x, y, paint);

                        }
                    }
                    BitmapDrawable selecteddrawablebd = new BitmapDrawable(context.getResources(), outputselected);
                    selecteddrawable = selecteddrawablebd;

                }
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The order of entries matters because the first match wins: pressed, then
                // focused, then the empty catch-all.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedstate);
                // A focusedoption of -1 reuses the default image for focus, so focusing the button
                // changes nothing visible and the title text is never shown.
                if (focusedoption == -1) {
                    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, returndrawable);
                } else {
                    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, selecteddrawable);
                }
                stateListDrawable.addState(new int[]{}, returndrawable);
                return stateListDrawable;
            } else {
                // Same three-state placeholder as in loadAppIcons, used when no source image was
                // obtained.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable._removedpressed));
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(R.drawable._removedfocused));
                stateListDrawable.addState(new int[]{}, context.getResources().getDrawable(R.drawable._removed));
                return stateListDrawable;
            }
        } catch (OutOfMemoryError e) {
            // Memory exhaustion outside the inner guards also ends in null.
            return null;
        }

    }

    /**
     * Decodes an image file in two passes: one reads only the dimensions, the second decodes with
     * a power-of-two-style subsample. Square tiles use 412×412 as the target and rectangles use
     * 732×412. Returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmap(String filepath, String squarewide) {
        Bitmap d;
        int maxx = width;
        int maxy = height;
        // Any value other than "rectangle" is treated as square.
        if (!squarewide.equals("rectangle")) {
            maxx = maxy;
        }
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled.
        Bitmap bmp = BitmapFactory.decodeFile(filepath, bmpFactoryOptions);
        // sample by the smaller ratio so the decoded image still covers the target size
        int sampleSize = Math.min(bmpFactoryOptions.outWidth / maxx, bmpFactoryOptions.outHeight / maxy);
        // Decode it for real
        bmpFactoryOptions.inJustDecodeBounds = false;
        // Integer division often gives 0 for images smaller than the target, and BitmapFactory
        // treats any value of 1 or less as 1, meaning full size. For example, a 2000×1500 file for
        // a rectangle gives min(2, 3) = 2 and decodes at 1000×750.
        bmpFactoryOptions.inSampleSize = sampleSize;
        bmpFactoryOptions.inPurgeable = true;
        bmp = BitmapFactory.decodeFile(filepath, bmpFactoryOptions);
        d = bmp;
        return d;
    }

    /**
     * Same two-pass decode as getBitmap, but with a fixed 1920×1080 target for wallpapers. For
     * example, a 3840×2160 file gives min(2, 2) = 2 and decodes at 1920×1080.
     */
    public static Bitmap getBitmapFromFileForWallpapers(String filepath) {
        Bitmap d;
        int maxx = 1920;
        int maxy = 1080;
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filepath, bmpFactoryOptions);
        // sample by the smaller ratio so the decoded image still covers the target size
        int sampleSize = Math.min(bmpFactoryOptions.outWidth / maxx, bmpFactoryOptions.outHeight / maxy);
        // Decode it for real
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = sampleSize;
        bmpFactoryOptions.inPurgeable = true;
        bmp = BitmapFactory.decodeFile(filepath, bmpFactoryOptions);
        d = bmp;
        return d;
    }

    /**
     * Fetches an image over the network and returns null on any failure. It makes up to three
     * requests: a reachability check, a bounds-only decode, and the real decode. The subsample
     * follows the same rule and target as getBitmap.
     */
    public static Bitmap getImageFromURL(String url, String squarewide) {
        Bitmap bmImg = null;
        // Allowing everything lets network calls run on whatever thread calls this, the main
        // thread included, without NetworkOnMainThreadException. The relaxed policy stays in force
        // for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Anything but an exact HTTP 200 skips the download and returns null.
        if (isURLReachable(url)) {
            try {
                URL aURL;
                aURL = new URL(url);
                int maxx = width;
                int maxy = height;
                if (!squarewide.equals("rectangle")) {
                    maxx = maxy;
                }
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                bmpFactoryOptions.inJustDecodeBounds = true;
                // The bounds pass consumes the stream, so the real decode opens a second
                // connection. Each stream closes once read.
                try (InputStream bounds = aURL.openConnection().getInputStream()) {
                    BitmapFactory.decodeStream(bounds, null, bmpFactoryOptions);
                }
                // sample by the smaller ratio so the decoded image still covers the target size
                int sampleSize = Math.min(bmpFactoryOptions.outWidth / maxx, bmpFactoryOptions.outHeight / maxy);
                // Decode it for real
                bmpFactoryOptions.inJustDecodeBounds = false;
                // The sample size comes from the dimensions reported by the first connection. If
                // the server returns a different image the second time, the scaling no longer
                // matches.
                bmpFactoryOptions.inSampleSize = sampleSize;
                bmpFactoryOptions.inPurgeable = true;
                try (InputStream image = aURL.openConnection().getInputStream()) {
                    bmImg = BitmapFactory.decodeStream(image, null, bmpFactoryOptions);
                }

            } catch (Exception e) {
                // Malformed URLs, I/O errors and decode failures all end here and leave bmImg
                // null.
                Log.d("DXITag", "131: " + e);
            }
        }
        return bmImg;
    }

    /**
     * Blocks the calling thread for a network round trip. HttpURLConnection follows same-protocol
     * redirects by default, so a redirect that ends in 200 counts as reachable.
     */
    public static boolean isURLReachable(String url) {
        try {
            URL u = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
            // Only an exact 200 counts. A malformed URL, a non-HTTP connection that fails the
            // cast, or an I/O error all end in false. The connection is let go after the check.
            boolean reachable = urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            urlConnection.disconnect();
            return reachable;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Replaces every exactly opaque white pixel with the given colour and returns the same bitmap,
     * changed in place. Near-white and partly transparent edge pixels keep their colour. src must
     * be mutable, which is why the callers decode it with inMutable; an immutable bitmap makes
     * setPixels throw IllegalStateException.
     */
    private static Bitmap customBorderColor(Bitmap src, int color) {
        // Holds one int per pixel, so a 732×412 frame needs about 301,584 entries.
        int[] pixels = new int[src.getHeight() * src.getWidth()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        for (int i = 0; i < pixels.length; ++i) {
            // Color.WHITE is opaque white, so only pixels with full alpha and full red, green and
            // blue match.
            if (pixels[i] == Color.WHITE) {
                pixels[i] = color;
            }
        }
        src.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return src;
    }
}
