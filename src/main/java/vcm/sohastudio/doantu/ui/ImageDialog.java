/*
 * Shows one image in a frameless dialog that closes when the image is tapped. The image comes
 * either from a URL, downloaded on a background thread, or from a drawable resource. newInstance
 * packs the URL, the choice flag and the resource id into the arguments, and onCreate copies them
 * into static fields, so all instances share them and the most recently created dialog's values
 * apply. onCreateView sizes the ImageView to a square relative to the screen width. It then starts
 * AsynDisplayImage when online, shows a no-network toast when offline, or sets the resource
 * directly when the flag is false.
 */
package vcm.sohastudio.doantu.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import vcm.sohastudio.MyStatic.MyMethod;

public class ImageDialog extends DialogFragment {

    /**
     * These are static, so every ImageDialog instance shares them; onCreateView and the background
     * task read them.
     */
    private static boolean mLoadFlag;
    private static int mResourceId;
    private static String linkImage;
    private ImageView mImageView;

    // 'loadFlag' used to check if the image should be loaded from the network
    // or local resource
    public static ImageDialog newInstance(String urlImage, boolean pLoadFlag,
                                          int pResourceId) {
        Bundle args = new Bundle();
        args.putString("linkImage", urlImage);
        args.putBoolean("loadFlag", pLoadFlag);
        args.putInt("resourceId", pResourceId);

        ImageDialog imageDialog = new ImageDialog();
        imageDialog.setArguments(args);
        return imageDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkImage = getArguments().getString("linkImage");
        mLoadFlag = getArguments().getBoolean("loadFlag");
        mResourceId = getArguments().getInt("resourceId");
        // Theme 0 keeps the default dialog theme together with the frameless style.
        setStyle(STYLE_NO_FRAME, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_dialog, container, false);
        initView(view);
        // Runs after initView, so the screen-based size replaces the fixed 110 set there.
        resetImageSize();

        if (mLoadFlag) {
            // Only the network path checks connectivity; the resource path needs none.
            if (MyMethod.checkInternet(getActivity().getBaseContext())) {
                new AsynDisplayImage().execute();
            } else {
                Toast.makeText(getActivity().getBaseContext(), R.string.lblMatMang, Toast.LENGTH_SHORT).show();
            }
        } else
            mImageView.setImageResource(mResourceId);
        return view;
    }

    private void resetImageSize() {

        // The side is 380/480 of the screen width, truncated by integer division: on a
        // 1080-pixel-wide screen, 1080*380/480 = 855. Width and height are equal, so the image is
        // square.
        int width = (MyMethod.getScreenWidth(getActivity()) * 380) / 480;
        int height = (MyMethod.getScreenWidth(getActivity()) * 380) / 480;
        TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
        // Margins are 2 pixels on each side.
        params.setMargins(2, 2, 2, 2);


        mImageView.setLayoutParams(params);
    }

    private void initView(View view) {

        mImageView = (ImageView) view.findViewById(R.id.item_dialog_img);
        // A 110x110 size that resetImageSize overwrites straight after initView returns.
        mImageView.getLayoutParams().height = 110;
        mImageView.getLayoutParams().width = 110;

        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ImageDialog.this.dismiss();
            }
        });
    }

    /**
     * Downloads and decodes the bitmap off the main thread and posts it to the ImageView through
     * runOnUiThread; doInBackground itself returns null.
     */
    private class AsynDisplayImage extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                URL url = new URL(linkImage);

                try {
                    InputStream is = url.openStream();

                    final Bitmap bm = BitmapFactory.decodeStream(is);
                    is.close();

                    // decodeStream gives null for data it cannot decode, and then the view is left
                    // unchanged.
                    if (bm != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mImageView.setImageBitmap(bm);
                            }
                        });
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
