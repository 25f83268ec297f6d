/*
 * Shows announcement text as HTML with clickable links. Once the host activity exists, it
 * subscribes to the announcements key, which replays a stored result at once if there is one. It
 * unsubscribes on destroy. Any result hides the progress spinner, and only an ONLINE one fills the
 * text.
 */
package com.belleria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.AnnouncementsResponse;
import com.belleria.utils.Constants;
import com.belleria.utils.CustomLinkMovementMethod;
import com.belleria.utils.Utils;

public class AnnouncementsFragment extends Fragment implements JsonResponseListener {

    private View rootView;
    private FragmentActivity parentActivity;
    private CircularProgressView progressView;
    private TextView contentView;
    private String content;

    public static AnnouncementsFragment newInstance() {
        return new AnnouncementsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_announcements, container, false);

        contentView = rootView.findViewById(R.id.content);
        progressView = rootView.findViewById(R.id.progress_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = getActivity();

        String key = getString(R.string.announcements_key);
        // Views exist by now because onCreateView runs first, so an immediate replay can update
        // them.
        new JsonBroadcaster<AnnouncementsResponse>().subscribe(key, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The key must match the one used in subscribe so the same entry's listener list is
        // edited.
        String key = getString(R.string.announcements_key);
        new JsonBroadcaster<AnnouncementsResponse>().unsubscribe(key, this);

    }

    @Override
    public void onResponseFinished(Response<?> response, Constants.DataStatus status) {
        // Hidden for every status, so a failure leaves an empty text view with no spinner.
        progressView.setVisibility(View.GONE);
        if (status == Constants.DataStatus.ONLINE) {
            // The cast assumes this key only ever carries AnnouncementsResponse payloads.
            content = ((AnnouncementsResponse)response.getResponse()).getContent();
            contentView.setText(Utils.fromHtml(content));
            contentView.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
    }
}
