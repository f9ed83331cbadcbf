package net.bravidor.module.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hostproviders.HostProviders;
import net.bravidor.XPhoneActivity;
import net.bravidor.module.assistant.article.ArticleActivity;
import net.bravidor.module.assistant.article.ArticleDetailActivity;
import net.bravidor.module.assistant.business.ActivityLauncher;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.module.assistant.business.CardBusiness;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.util.FileNameUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import servers.ServerStandIn;

import bravidor.xphonefree.R;

/** The assistant's cards, article channels and articles, fed by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssistantJobsTest {
    private ServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = ServerStandIn.start(null);
        CardBusiness.getInstance(RuntimeEnvironment.getApplication()).reset();
        ArticleBusiness.getInstance(RuntimeEnvironment.getApplication()).reset();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Lets the main looper's time run, as the screens' delayed loads need, while the server's
     * answers come on the task thread, until the condition holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the views under the view, in their order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The sport channel, opened as a life service's tap opens it. */
    private ArticleActivity openSportChannel() throws Exception {
        ActivityLauncher.launch(RuntimeEnvironment.getApplication(), 10, "", "Sport");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        layOut(list);
        return activity;
    }

    @Test
    public void aChannelListsTheFirstPageOfItsColumnAndItsAdSlotAddsNoAd() throws Exception {
        RecyclerView list = (RecyclerView) openSportChannel().findViewById(R.id.recyclerview);

        // The channel asked for its ad place, and the server named a slot for it; the ad network
        // has no ad, so the rows are the banner row, the page's four cards and the load-more row.
        assertEquals("sport-list", ArticleBusiness.getAdList().get(0).pid);
        assertEquals(6, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        for (String title : Arrays.asList("Late goal wins the cup final", "Marathon day in pictures",
                "Three new stadiums open this year", "The season's best saves")) {
            assertTrue(title + " in " + shown, shown.contains(title));
        }
        assertTrue(shown.contains("City Sports"));
        assertTrue(!shown.contains("Tennis: the young champion returns"));
    }

    @Test
    public void reachingTheEndOfAChannelLoadsItsNextAndLastPage() throws Exception {
        RecyclerView list = (RecyclerView) openSportChannel().findViewById(R.id.recyclerview);

        // The load-more row was shown, so the second page, the last, comes below the first.
        await(() -> list.getAdapter().getItemCount() == 8);
        layOut(list);
        List<String> shown = texts(list);
        assertEquals("The season's best saves", shown.get(shown.indexOf("Tennis: the young champion returns") - 1));
        assertTrue(shown.contains("Cycling route for the summer tour"));
    }

    @Test
    public void tappingAnArticleCardOpensTheArticleWithItsTextAndApp() throws Exception {
        ArticleActivity channel = openSportChannel();
        RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        View content = detail.findViewById(R.id.sv_main);
        await(() -> content.getVisibility() == View.VISIBLE);

        List<String> shown = texts(content);
        assertEquals(Arrays.asList("Late goal wins the cup final", "City Sports",
                "A header in the last minute decided the final.", "The winning goal", "Live Scores",
                "4.2 MB  |  Sports", "Download", "The winners play their first league match on Sunday."), shown);
    }

    @Test
    public void retryOnceTheServerIsBackShowsTheChannelAndTheArticleInPlaceOfTheErrorPanel() throws Exception {
        // With the server down, the channel and the article show the error panel with its retry.
        servers.stop();
        ActivityLauncher.launch(RuntimeEnvironment.getApplication(), 10, "", "Sport");
        ArticleActivity channel = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ActivityLauncher.launch(RuntimeEnvironment.getApplication(), 2, "http://ag.articlehub.example/api/article/detail?id=101", "Late goal");
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> channel.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);

        servers = ServerStandIn.start(null);
        channel.findViewById(R.id.ll_net_error_button).performClick();
        ShadowLooper.idleMainLooper(); // the retry buttons take one tap at a time
        detail.findViewById(R.id.ll_net_error_button).performClick();
        // While the retry loads, both show their loading view in place of the error panel.
        List<Integer> loading = new ArrayList<>();
        for (Activity screen : Arrays.asList(channel, detail)) {
            loading.add(screen.findViewById(R.id.view_loading).getVisibility());
            loading.add(screen.findViewById(R.id.ll_net_error).getVisibility());
        }
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), loading);
        await(() -> channel.findViewById(R.id.swipe_refresh_layout).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, channel.findViewById(R.id.ll_net_error).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_net_error).getVisibility());
        RecyclerView list = (RecyclerView) channel.findViewById(R.id.recyclerview);
        layOut(list);
        assertTrue(texts(list).contains("Late goal wins the cup final"));
        assertEquals("A header in the last minute decided the final.", texts(detail.findViewById(R.id.sv_main)).get(2));
    }

    @Test
    public void closingAChannelWhileItsNextPageLoadsLeavesTheLateAnswerUnused() throws Exception {
        ActivityLauncher.launch(RuntimeEnvironment.getApplication(), 10, "", "Sport");
        ActivityController<ArticleActivity> channel = Robolectric.buildActivity(ArticleActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RecyclerView list = (RecyclerView) channel.get().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        layOut(list); // the load-more row asks for the second page

        // The answer comes to the released list, and nothing is left to throw on the main thread.
        channel.destroy();
        await(() -> servers.received("/api/article/cloumns").stream().anyMatch(fields -> "2".equals(fields.get("pi"))));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void theAssistantPageShowsCardsCachedFromAnAnswerOnSeveralLines() throws Exception {
        // The cards as an earlier start cached them from a server that answers with line breaks.
        File cache = new File(AssistantPaths.CACHE_DIR, FileNameUtils.toFileName("http://api.example/api/client/uimake"));
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "{\"cards\": [\n  {\"uiType\": 1, \"sort\": 1},\n  {\"uiType\": 3, \"sort\": 2}\n]}\n"
                .getBytes(StandardCharsets.UTF_8));
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        XPhoneActivity activity = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        AssistantFragment page = new AssistantFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.mRecyclerView);

        // The banner row and the two cached cards.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void theAssistantPageShowsTheServersCardsWithTheirServicesAndEvents() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        XPhoneActivity activity = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        AssistantFragment page = new AssistantFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter() != null);

        // The page's retry asks the main screen for the assistant's data; the cards come after the
        // services and events, and the page lists them below its banner row.
        page.getView().findViewById(R.id.ll_net_error_button).performClick();
        await(() -> list.getAdapter().getItemCount() == 5);
        layOut(list);
        assertEquals(Arrays.asList("Tips for calls abroad", "Sport news of the week", activity.getString(R.string.assistant_welcome_title),
                activity.getString(R.string.assistant_welcome_content), activity.getString(R.string.got_it),
                "Themes", "Change the look of the dialer", "Pro features", "Make a theme of your own",
                "Get the full version", "All features, no ads", "Our other apps",
                "More apps from the makers of this dialer", "Weather", "Sport", "Games", "Taxi",
                "Spring quiz: win a year of the full version", "New themes every week"), texts(list));

        // Got it takes the welcome card away.
        list.findViewById(R.id.tv_got_it).performClick();
        layOut(list);
        assertEquals("Themes", texts(list).get(2));
    }
}
