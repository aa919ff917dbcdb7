/*
 * Drives LoyaltyActivity under Robolectric against in-process Firebase Auth, Functions and
 * Firestore. The tests check the avatar and name, the loyalty code and its CODE_128 barcode, the
 * partner list filtered by the user's level, the error paths and the ways the screen closes. A
 * test signs a user in with signIn, sets the callable function's answer with answer, and may write
 * partners with partner. open then builds the screen and drains the main looper. tearDown clears
 * the Firebase instances so that users, handlers and documents do not carry into the next test.
 */
package com.ixvidex.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixvidex.rider.client.R;
import com.ixvidex.rider.client.models.LoyaltyModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyActivityTest {

    /**
     * A local drawable resource URI, used both as the account photo and as the loyalty image, so
     * Glide loads it from the app's resources.
     */
    private static final String IMAGE = "android.resource://com.ixvidex.rider.client/drawable/ic_taxi_white_24dp";
    /**
     * Collects the payload that the function handler receives, so tests can check the apiKey and
     * userUid that the screen sent.
     */
    private final Map<String, Object> mRequest = new HashMap<>();

    @After
    public void tearDown() {
        // Without this, the signed-in user, the registered functions and the stored documents
        // would leak into the next test.
        FirebaseApp.clearInstancesForTest();
    }

    private static void signIn(String name, Uri photo) {
        // Replaces the current user; passing a null or empty name lets tests reach the
        // letter-avatar fallback.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u1", name, photo));
    }

    /** The level function's server side: records the request and answers with code and level. */
    private void answer(String code, String level) {
        FirebaseFunctions.getInstance().register("httpOnCallPasajerosHistorialGetNivel", request -> {
            mRequest.putAll((Map<String, Object>) request);
            Map<String, Object> data = new HashMap<>();
            data.put("code", code);
            data.put("level", level);
            // The handler returns code and level wrapped under a "data" key, which is where the
            // screen reads its result from.
            return java.util.Collections.singletonMap("data", data);
        });
    }

    /**
     * Writes one partner document into the loyalty partners collection. Its level decides whether
     * a user of that level sees it. legal is set to "Terms of " plus the name so the terms dialog
     * can be checked. The method is package-private so that StartApp can reuse it.
     */
    static void partner(String id, String name, String level, long discount) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("legal", "Terms of " + name);
        fields.put("level", level);
        fields.put("discount", discount);
        FirebaseFirestore.getInstance().collection("tenants").document("YOUR_TENANT").collection("promos")
                .document("loyalty").collection("partners").document(id).set(fields);
    }

    /** Opens the screen and lets the call and the query answer. */
    private static LoyaltyActivity open(LoyaltyModel loyalty) {
        // setup runs create, start and resume. Idling the main looper afterwards lets the function
        // call and the Firestore query deliver their results before the assertions run.
        LoyaltyActivity activity = Robolectric.buildActivity(LoyaltyActivity.class,
                new Intent().putExtra("loyalty", loyalty)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Object avatar(LoyaltyActivity activity) {
        return ((ImageView) activity.findViewById(R.id.userImage)).getDrawable();
    }

    @Test
    public void open_showsNameLetterAvatarAndBounce() {
        signIn("juan", null);
        // The bounce runs out at the first frame drawn, so it is looked at before the screen shows.
        LoyaltyActivity activity = Robolectric.buildActivity(LoyaltyActivity.class).create().get();
        assertTrue(activity.findViewById(R.id.avatarBg).getAnimation() instanceof ScaleAnimation);
        assertEquals("juan", text(activity.getWindow().getDecorView(), R.id.userName));
        // The avatar is the name's first letter in upper case, so "juan" gives "J".
        assertEquals("J", ((TextDrawable) avatar(activity)).getText());

        signIn(null, null);
        // A null name falls back to "O", and so does an empty name on the next lines.
        assertEquals("O", ((TextDrawable) avatar(Robolectric.buildActivity(LoyaltyActivity.class).create().get())).getText());
        signIn("", null);
        assertEquals("O", ((TextDrawable) avatar(Robolectric.buildActivity(LoyaltyActivity.class).create().get())).getText());
    }

    /** Runs the main looper until Glide has put a picture that is not the letter avatar in view. */
    private static void awaitPicture(ImageView view) throws InterruptedException {
        // Polls for up to 200 rounds of 25 ms, about 5 seconds, because Glide decodes off the main
        // thread. Each round idles the looper so that Glide's result is delivered. The loop stops
        // early once a drawable other than the letter avatar is set.
        for (int i = 0; i < 200 && (view.getDrawable() == null || view.getDrawable() instanceof TextDrawable); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertFalse(view.getDrawable() instanceof TextDrawable);
    }

    @Test
    public void open_loadsAccountPhotoAndLoyaltyImage() throws InterruptedException {
        signIn("juan", Uri.parse(IMAGE));
        awaitPicture(open(null).findViewById(R.id.userImage));

        LoyaltyModel loyalty = new LoyaltyModel();
        loyalty.setImage(IMAGE);
        awaitPicture(open(loyalty).findViewById(R.id.imageBackground));
    }

    @Test
    public void open_withoutSignedInUser_closes() {
        // signIn is never called here, so the screen finds no current user and finishes itself.
        assertTrue(open(null).isFinishing());
    }

    private static Result barcode(LoyaltyActivity activity) throws Exception {
        // Decodes the bitmap that the screen set on barCodeImage with ZXing, so the test checks
        // the drawn bars and not only the text label.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barCodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    @Test
    public void loyaltyCode_isShownAndDrawnAsCode128() throws Exception {
        signIn("juan", null);
        answer("ABC123", "gold");
        LoyaltyActivity activity = open(null);
        ProgressDialog progress = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        // The screen showed its progress dialog with "Cargando..." and dismissed it once the
        // answer arrived.
        assertEquals("Cargando...", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        // The call carries the app's ixvidex_api_key string resource and the signed-in user's uid,
        // here "u1".
        assertEquals(activity.getString(R.string.ixvidex_api_key), mRequest.get("apiKey"));
        assertEquals("u1", mRequest.get("userUid"));
        assertEquals("ABC123", text(activity.getWindow().getDecorView(), R.id.barCodeId));
        assertEquals("ABC123", barcode(activity).getText());
        assertEquals(BarcodeFormat.CODE_128, barcode(activity).getBarcodeFormat());
    }

    @Test
    public void loyaltyCode_emptyOrFailedCall() throws Exception {
        signIn("juan", null);
        answer("", "gold");
        LoyaltyActivity activity = open(null);
        // An empty code is replaced by six asterisks, both in the label and in the barcode.
        assertEquals("******", text(activity.getWindow().getDecorView(), R.id.barCodeId));
        assertEquals("******", barcode(activity).getText());

        // A null handler makes the next call fail. The screen then shows a connection error toast,
        // dismisses its dialog and finishes.
        FirebaseFunctions.getInstance().register("httpOnCallPasajerosHistorialGetNivel", null);
        activity = open(null);
        assertEquals("Ups! ocurrió un error. Por favor revisa tu conexión a internet y vuelve a intentar.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void partners_ofTheUsersLevel_highestDiscountFirst() {
        signIn("juan", null);
        answer("C1", "gold");
        // Two gold partners and one silver partner. With level "gold" only p1 and p2 are listed,
        // ordered from the highest discount down, so Cine at 25 comes before Cafe at 10.
        partner("p1", "Cafe", "gold", 10);
        partner("p2", "Cine", "gold", 25);
        partner("p3", "Spa", "silver", 50);
        LoyaltyActivity activity = open(null);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Cine", text(recycler.getChildAt(0), R.id.storeName));
        assertEquals("25%", text(recycler.getChildAt(0), R.id.storeDiscount));
        assertEquals("Cafe", text(recycler.getChildAt(1), R.id.storeName));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.not_discount).getVisibility());
    }

    @Test
    public void partners_noLevelOrFailedQuery() {
        signIn("juan", null);
        // A null level shows not_discount instead of a partner list.
        answer("C1", null);
        LoyaltyActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_discount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        answer("C1", "gold");
        // With Firestore's network off, the partner query fails. The screen shows a retry toast
        // and still hides its spinner.
        FirebaseFirestore.getInstance().disableNetwork();
        activity = open(null);
        assertEquals("Ups! ocurrió un error. Por favor vuelve a intentar", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void tappingPartner_opensItsTerms() {
        signIn("juan", null);
        answer("C1", "gold");
        partner("p1", "Cafe", "gold", 10);
        ((RecyclerView) open(null).findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Tapping the first row opens an AlertDialog. Its title is the partner's name, its message
        // is the legal text, and its positive button reads ENTENDIDO.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cafe", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Terms of Cafe", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("ENTENDIDO", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void doneButtonAndUpArrow_close() {
        signIn("juan", null);
        answer("C1", "gold");
        LoyaltyActivity activity = open(null);
        activity.findViewById(R.id.doneFab).performClick();
        assertTrue(activity.isFinishing());

        activity = open(null);
        // The action bar's up arrow, android.R.id.home, finishes the screen just as the done
        // button does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
