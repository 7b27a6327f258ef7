package com.mivinex.itvision;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.mivinex.itvision.ui.homepage.InitActivity;
import com.mivinex.itvision.ui.usercenter.OrderCenterActivityPhone;
import com.viewpagerindicator.TabPageIndicator;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.BackendServer;

/**
 * Starts the app the way the launcher does, with the backend replacement on the port that
 * assets/config.properties names: InitActivity, then each screen it opens, then the home tabs,
 * the first film of the home page and the order centre.
 * Prints what each screen shows and saves a PNG of it under target/screens.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private int shots = 0;

    private void show(Activity screen, String name) throws Exception {
        String file = String.format("target/screens/%02d-%s.png", ++shots, name);
        AppRunner.screenshot(screen, new File(file));
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
        System.out.println(AppRunner.texts(screen));
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(8089);
        try {
            Activity screen = AppRunner.launch(InitActivity.class, new Intent());
            show(screen, "init");
            Intent next;
            while ((next = AppRunner.nextStarted()) != null) {
                screen = AppRunner.follow(next);
                AppRunner.settle(1500);
                show(screen, screen.getClass().getSimpleName());
            }
            TabPageIndicator tabs = (TabPageIndicator) screen.findViewById(R.id.homepage_container_view_indicator);
            if (tabs != null) {
                for (int i = 1; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).performClick();
                    AppRunner.settle(1500);
                    show(screen, "tab" + i);
                }
                tabs.getChildAt(0).performClick();
                AppRunner.settle(1500);
                AppRunner.draw(screen);
                GridView films = AppRunner.shown(screen, R.id.gridView);
                films.performItemClick(films.getAdapter().getView(0, null, films), 0, 0);
                Activity detail = AppRunner.follow(AppRunner.nextStarted());
                AppRunner.settle(1500);
                show(detail, "detail");
            }
            show(AppRunner.launch(OrderCenterActivityPhone.class, new Intent()), "order-centre");
        } finally {
            server.stop();
        }
    }
}
