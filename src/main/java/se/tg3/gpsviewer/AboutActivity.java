/*
 * Shows an about screen with a version label, a contributor name that slides to the next entry
 * every two seconds, a feedback email button and a close button. onCreate loads the contributor
 * names, sets up the TextSwitcher and shows the first name. onResume then creates a main-looper
 * Handler and posts the rotator, which re-posts itself after each step. onPause removes the
 * pending rotator, so names only rotate while the screen is in the foreground.
 */
package se.tg3.gpsviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AboutActivity extends Activity {
    /**
     * Created in onResume, so it is still null during onCreate.
     */
    private Handler handler;
    private TextSwitcher contributorSwitcher;
    private String version;
    private String[] contributors;
    /**
     * Index into contributors of the name on screen; it starts at 0, so onCreate shows the first
     * name.
     */
    private int contributorIndex = 0;
    /**
     * Advances the index and wraps it to zero at the end, so with three names it goes 0, 1, 2, 0.
     * Setting the text plays the in and out animations, and the runnable re-posts itself every
     * 2000 ms until onPause removes it.
     */
    private final Runnable contributorRotator = new Runnable() {
        @Override
        public void run() {
            contributorIndex++;
            if (contributorIndex == contributors.length) {
                contributorIndex = 0;
            }
            contributorSwitcher.setText(contributors[contributorIndex]);
            handler.postDelayed(contributorRotator, 2000);
        }
    };

    /**
     * ACTION_SENDTO with mailto data limits the chooser to email apps. If no app can handle it,
     * startActivity throws and an alert with a single OK button is shown instead.
     */
    private void sendFeedbackEmail(String subject) {
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
        feedbackIntent.setData(Uri.parse("mailto:"));
        feedbackIntent.putExtra(
                Intent.EXTRA_EMAIL,
                new String[]{"feedback@mail.example"}
        );
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            startActivity(feedbackIntent);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.alert_no_email_app_title))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }

    /**
     * The switcher's factory calls this to build the two TextViews it swaps between. The
     * single-argument setTextAppearance needs API 23, so older devices keep the default text
     * style.
     */
    private View createContributorView() {
        TextView contributor = new TextView(this);
        contributor.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contributor.setTextAppearance(R.style.about_base_style);
        }
        return contributor;
    }

    /**
     * The feedback subject has the version string formatted into it.
     */
    public void onAboutEmailClicked(View view) {
        sendFeedbackEmail(getString(R.string.about_email_subject, version));
    }

    public void onAboutFinishClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // setTheme must come before setContentView so the layout is inflated with the dark style.
        if (intent.getBooleanExtra("se.tg3.gpsviewer.about.is.dark", false)) {
            setTheme(R.style.about_dark_theme_style);
        }
        setContentView(R.layout.activity_about);
        version = "2.1";
        TextView versionTextView = findViewById(R.id.about_version);
        versionTextView.setText(getString(R.string.about_version, version));
        contributors = getResources().getStringArray(R.array.about_contributors);
        contributorSwitcher = findViewById(R.id.about_contributor);
        // The factory has to be set before the first setText, because the switcher builds its
        // child views from it.
        contributorSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createContributorView();
            }
        });
        Animation contributorInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation contributorOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        // At 500 ms, each slide finishes well before the next 2000 ms step.
        contributorInAnimation.setDuration(500);
        contributorOutAnimation.setDuration(500);
        contributorSwitcher.setInAnimation(contributorInAnimation);
        contributorSwitcher.setOutAnimation(contributorOutAnimation);
        contributorSwitcher.setText(contributors[contributorIndex]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remove the animation of the contributors.
        handler.removeCallbacks(contributorRotator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start animation of the contributors.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(contributorRotator, 2000);
    }
}
