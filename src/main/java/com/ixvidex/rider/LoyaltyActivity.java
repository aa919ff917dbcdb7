/*
 * Shows the signed-in rider's loyalty card: name, avatar, a CODE_128 barcode and the partner
 * stores that give discounts at the rider's level. onCreate reads the intent extra and Firebase
 * handles in initInstances, then initUI binds the views and loads images. initUI then calls
 * userLevel, which calls a callable cloud function through getUserLevel and hands the "data" map
 * of its result to updateUI. updateUI draws the barcode and calls getStores, which fills the list
 * that the adapter shares. Tapping a store calls onProductSelected back on this activity, and that
 * opens the store's legal text.
 */
package com.ixvidex.rider;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixvidex.rider.adapters.StoreAdapter;
import com.ixvidex.rider.client.R;
import com.ixvidex.rider.client.models.LoyaltyModel;
import com.ixvidex.rider.models.StoreModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Passed to StoreAdapter as its selection listener, so taps on a store row arrive in
 * onProductSelected.
 */
public class LoyaltyActivity extends BaseActivity implements StoreAdapter.OnProductSelectedListener {

    private static final String TAG = "LoyaltyActivity";
    private ImageView mImageBackground;
    private ImageView mUserImage;
    private ImageView mBarCodeImage;
    private FloatingActionButton mDone;
    private RelativeLayout mAvatar;
    private TextView mUserName;
    private TextView mUserId;
    private LoyaltyModel mLoyalty;
    private FirebaseFirestore mFirestore;
    private FirebaseFunctions mFunctions;
    private FirebaseUser mUser;
    private ProgressBar mProgress;
    private RecyclerView mRecycler;
    private StoreAdapter mStoreAdapter;
    /**
     * The StoreAdapter reads this same list instance, so getStores only appends to it and then
     * notifies the adapter. It is never reassigned or cleared.
     */
    private ArrayList<StoreModel> mStores = new ArrayList<>();
    private TextView mNotDiscount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initInstances();
        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initInstances() {
        // Null when the intent carries no "loyalty" extra; initUI checks for null before reading
        // the image.
        mLoyalty = (LoyaltyModel) getIntent().getSerializableExtra("loyalty");
        mFirestore = FirebaseFirestore.getInstance();
        mFunctions = FirebaseFunctions.getInstance();
        // Null when nobody is signed in; initUI finishes the activity in that case before any
        // other use.
        mUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    private void initUI() {

        mImageBackground = findViewById(R.id.imageBackground);
        mUserImage = findViewById(R.id.userImage);
        mBarCodeImage = findViewById(R.id.barCodeImage);
        mDone = findViewById(R.id.doneFab);
        mAvatar = findViewById(R.id.avatarBg);
        mUserName = findViewById(R.id.userName);
        mUserId = findViewById(R.id.barCodeId);
        mProgress = findViewById(R.id.progress);
        mRecycler = findViewById(R.id.recycler);
        mNotDiscount = findViewById(R.id.not_discount);
        
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        mRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Only valid while item changes don't resize the RecyclerView itself; here the list is
        // filled once per screen.
        mRecycler.setHasFixedSize(true);
        // The activity is both the host and the item-click listener, and the adapter shares
        // mStores.
        mStoreAdapter = new StoreAdapter(this, mStores, this);
        mRecycler.setAdapter(mStoreAdapter);

        // No signed-in user: nothing to show
        if (mUser == null) {
            // finish() does not end this method, so the return keeps the mUser calls below from
            // running with a null user.
            finish();
            return;
        }

        mUserName.setText(mUser.getDisplayName());
        
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        mAvatar.startAnimation(bounceAnimation);

        // With a loyalty image, the background gets it and the user image keeps its layout
        // default. Without one, the user image gets a round letter avatar.
        if (mLoyalty != null && mLoyalty.getImage() != null){
            Glide.with(this)
                    .load(mLoyalty.getImage())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mImageBackground);
        } else {
            // The first letter of the display name is upper-cased, so "maria" gives "M". A null or
            // empty name gives "O".
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(mUser.getDisplayName() != null && !mUser.getDisplayName().isEmpty() ? mUser.getDisplayName().substring(0, 1).toUpperCase() : "O", Color.parseColor("#11A788"));

            mUserImage.setImageDrawable(drawable);
        }

        // A photo URL loads asynchronously into the same view, so it replaces the letter drawable
        // once it arrives.
        if (mUser.getPhotoUrl() != null){
            Glide.with(this)
                    .load(mUser.getPhotoUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mUserImage);
        }

        // Get user Level
        if (mUser != null){
            userLevel();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress dialog that userLevel may still be showing if the activity is
        // destroyed while the call is pending.
        hideProgressDialog();
    }

    /**
     * Shows a blocking progress dialog while the function runs. On success the screen is filled,
     * and on any failure the activity closes.
     */
    private void userLevel(){
        showProgressDialog("Cargando...");
        getUserLevel().addOnCompleteListener(new OnCompleteListener<Map<String, Object>>() {
            @Override
            public void onComplete(@NonNull Task<Map<String, Object>> task) {
                // Runs before the branch, so the dialog is hidden on both the success and the
                // failure path.
                hideProgressDialog();
                if (task.isSuccessful()){
                    Log.d(TAG, "onComplete: " + task.getResult());
                    Map<String, Object> res = task.getResult();
                    // The continuation already unwrapped getData(), so this reads a nested "data"
                    // entry of that payload. If it is missing, data is null and updateUI does
                    // nothing.
                    Map<String, Object> data = (Map<String, Object>) res.get("data");
                    updateUI(data);
                } else {
                    Exception err = task.getException();
                    if (err instanceof FirebaseFunctionsException) {
                        FirebaseFunctionsException ffe = (FirebaseFunctionsException) err;
                        FirebaseFunctionsException.Code code = ffe.getCode();
                        Object details = ffe.getDetails();
                    }
                    // Every kind of failure, from Functions or not, ends in the same toast and
                    // closes the screen.
                    Toast.makeText(LoyaltyActivity.this, "Ups! ocurrió un error. Por favor revisa tu conexión a internet y vuelve a intentar.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Sends the API key string resource and the user's uid, with a 60-second timeout. The
     * continuation casts the payload to a map. If the call failed, task.getResult() throws inside
     * then(), so the returned task fails with that exception and userLevel's failure branch
     * handles it.
     */
    private Task<Map<String, Object>> getUserLevel(){

        Map<String, Object> data = new HashMap<>();
        data.put("apiKey", getString(R.string.ixvidex_api_key));
        data.put("userUid", mUser.getUid());

        return mFunctions
                .getHttpsCallable("httpOnCallPasajerosHistorialGetNivel")
                .withTimeout(60, TimeUnit.SECONDS)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> then(@NonNull Task<HttpsCallableResult> task) throws Exception {

                        Log.d(TAG, "Result: " + task.getResult().getData().toString());

                        return (Map<String, Object>) task.getResult().getData();
                    }
                });
    }

    private void updateUI(Map<String, Object> data) {
        if (data != null) {
            String userQR = (String) data.get("code");
            String level = (String) data.get("level");
            // The label and the barcode use the same fallback: a null or empty code shows and
            // encodes "******".
            mUserId.setText(userQR != null && !userQR.isEmpty() ? userQR : "******");
            generateBarCode(userQR == null || userQR.isEmpty() ? "******" : userQR);
            // The level is passed even when it is null; getStores handles a null or empty level by
            // showing the no-discount message.
            getStores(level);
        }
    }

    private void generateBarCode(final String userQR) {
        // Wait for layout so the View has its final dimensions

        mBarCodeImage.post(new Runnable() {
            @Override
            public void run() {
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    // The matrix is requested at the view's own pixel size, so the loop below maps
                    // each module bit to exactly one bitmap pixel. A 600x200 view means 120000
                    // setPixel calls on the UI thread.
                    BitMatrix bitMatrix = multiFormatWriter.encode(userQR, BarcodeFormat.CODE_128, mBarCodeImage.getWidth(), mBarCodeImage.getHeight());
                    Bitmap bitmap = Bitmap.createBitmap(mBarCodeImage.getWidth(), mBarCodeImage.getHeight(), Bitmap.Config.RGB_565);
                    for (int x = 0; x < mBarCodeImage.getWidth(); x++){
                        for (int y = 0; y < mBarCodeImage.getHeight(); y++){
                            // Set bits become the dark "#1d1d1b" colour and clear bits white.
                            // RGB_565 is enough because there is no transparency.
                            bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.parseColor("#1d1d1b") : Color.WHITE);
                        }
                    }
                    mBarCodeImage.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    // If encoding fails, the stack trace is printed and the image view keeps
                    // whatever it already shows.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onProductSelected(StoreModel product, String position) {
        // The position argument is ignored; only the store's name and legal text are used.
        openDialogLegal(product);
    }

    private void openDialogLegal(final StoreModel product) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button's handler is empty, so pressing it just closes the dialog with no
        // further action.
        builder.setTitle(product.getName())
                .setMessage(product.getLegal())
                .setPositiveButton("ENTENDIDO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    private void getStores(String level) {
        // Without a level there is nothing to query, so the spinner is hidden and the no-discount
        // message is shown instead.
        if (level != null && !level.isEmpty()){
            // Reads tenants/{tenant}/promos/loyalty/partners for the tenant string resource, keeps
            // documents whose "level" equals the rider's, and orders them by "discount" with the
            // highest first.
            mFirestore.collection("tenants").document(getString(R.string.tenant))
                    .collection("promos").document("loyalty").collection("partners")
                    .whereEqualTo("level", level).orderBy("discount", Query.Direction.DESCENDING)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()){
                        QuerySnapshot snapshot = task.getResult();
                        // Each document is mapped to a StoreModel in query order and appended to
                        // the shared list. An empty result leaves the list empty and does not show
                        // mNotDiscount.
                        for (DocumentSnapshot document : snapshot){
                            StoreModel store = document.toObject(StoreModel.class);
                            mStores.add(store);
                        }
                        // A full-data-set notification redraws every row at once; the list is only
                        // appended to, so no finer change events are needed.
                        mStoreAdapter.notifyDataSetChanged();
                        mProgress.setVisibility(View.GONE);
                    } else {
                        Exception exception = task.getException();
                        // A failed query prints the exception, hides the spinner and shows a short
                        // toast. The activity stays open with an empty list.
                        exception.printStackTrace();
                        mProgress.setVisibility(View.GONE);
                        Toast.makeText(LoyaltyActivity.this, "Ups! ocurrió un error. Por favor vuelve a intentar", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            mProgress.setVisibility(View.GONE);
            mNotDiscount.setVisibility(View.VISIBLE);
        }
    }
}
