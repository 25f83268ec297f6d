/*
 * Shows a company information screen: an image and HTML text taken from an OurCompanyResponse
 * delivered through JsonBroadcaster. onCreate binds the views, onPostCreate sets the title and
 * subscribes this activity under the our_company_key string, and onDestroy unsubscribes with the
 * same key. onResponseFinished hides the spinner and, for ONLINE data only, loads the image with
 * Glide and renders the content as styled text.
 */
package com.belleria.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.OurCompanyResponse;
import com.belleria.utils.Constants;
import com.belleria.utils.CustomLinkMovementMethod;
import com.belleria.utils.Utils;

public class CompanyActivity extends BaseActivity implements JsonResponseListener{

    private ImageView imageView;
    private TextView contentView;
    private CircularProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.sentFirebaseScreenEvent(getString(R.string.company_activity_event));
        setContentView(R.layout.activity_company);
        imageView = findViewById(R.id.image);
        contentView = findViewById(R.id.content);
        progressView = findViewById(R.id.progress_view);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.company_screen_title));
        String ourCompanyKey = getString(R.string.our_company_key);
        JsonBroadcaster<OurCompanyResponse> broadcaster = new JsonBroadcaster<>();
        // Only subscribes; no request is started here, so the content appears when a response for
        // this key is broadcast.
        broadcaster.subscribe(ourCompanyKey, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        String ourCompanyKey = getString(R.string.our_company_key);
        JsonBroadcaster<OurCompanyResponse> broadcaster = new JsonBroadcaster<>();
        broadcaster.unsubscribe(ourCompanyKey, this);
    }

    @Override
    public void onResponseFinished(Response response, Constants.DataStatus status) {
        progressView.setVisibility(View.GONE);
        // Any status other than ONLINE leaves the spinner hidden and both views empty.
        if (status == Constants.DataStatus.ONLINE) {
            OurCompanyResponse companyResponse = (OurCompanyResponse) response.getResponse();
            String image = companyResponse.getImage();
            boolean isValidImage = Patterns.WEB_URL.matcher(image).matches();
            String content = companyResponse.getContent();
            // Relative image paths are resolved against the base URL
            if (!isValidImage) {
                // For example, "/img/a.jpg" becomes the base_url string followed by "/img/a.jpg".
                image = String.format("%s%s", getString(R.string.base_url), image);
            }
            // If loading fails, the splash logo drawable is shown instead.
            Glide.with(this).load(image).error(R.drawable.ionian_splash_logo).crossFade().into(imageView);
            contentView.setText(Utils.fromHtml(content));
            // The custom movement method set here handles taps on links inside the rendered HTML.
            contentView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
    }
}
