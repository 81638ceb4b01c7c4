/*
 * Hosts a drawer layout with a left menu frame, a right favorites frame that is locked against
 * swiping, and a content frame. It implements the callback that BaseFragment subclasses use to
 * control it. A first launch builds the menu from the settings and shows the first map item's map
 * and favorites. After a restore, the activity only finds the menu fragment again. Back presses
 * unwind the open menu, then the content fragment's own handling and child stack, then the
 * activity stack, and finally require a second press to exit.
 */
package com.calletro.customerservice.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.SettingsLoader;
import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.ui.base.BaseContentFragment;
import com.calletro.customerservice.ui.base.BaseFragment;
import com.calletro.customerservice.ui.map.MapFragment;
import com.calletro.customerservice.ui.map.MapLocationManger;
import com.calletro.customerservice.ui.menu.FavoritesFragment;
import com.calletro.customerservice.ui.menu.MenuFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MainFragmentCallback {

    /**
     * Set by a back press that has nothing left to pop, and cleared by a handler 2000 ms later.
     * While it is true, the next back press goes straight to the default behaviour.
     */
    private boolean exitPossible;
    /**
     * Kept so that back presses and popMenu can reach the menu's child back stack. After
     * recreation it is found again in menu_frame.
     */
    private MenuFragment menuFrag;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.action_bar) Toolbar actionBar;
    @BindView(R.id.text_title) TextView titleTV;

    public static Intent getStartIntent(Context context)
    {
        return new Intent(context, MainActivity.class);
    }

    private void setupInitialContent()
    {
        SettingsLoader settingsLoader = new SettingsLoader(this);
        List<MainMenuItem> menuList = settingsLoader.getMenuList();

        // The cast requires getMenuList to return an ArrayList; any other List type throws
        // ClassCastException here.
        menuFrag = MenuFragment.newInstance((ArrayList<MainMenuItem>)menuList);
        replaceMenu(menuFrag, false);

        // Only the first map item is used: it becomes the root content and gets the right-hand
        // favorites panel, then the loop stops. With no map item, content_frame stays empty.
        for (MainMenuItem item : menuList)
        {
            if (item.getType() == MainMenuItem.ViewType.ViewTypeMap)
            {
                MapFragment mapFrag = MapFragment.newInstance(item);
                replaceContent(mapFrag, false);

                FavoritesFragment rightMenuFrag = FavoritesFragment.newInstance(item);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.menu_right_frame, rightMenuFrag);
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();

                break;
            }
        }
    }

    @Override
    public void closeMenu()
    {
        // The drawer closes 200 ms after the call, on the looper of the calling thread, which new
        // Handler() binds to.
        final Handler handler = new Handler();
        handler.postDelayed(() -> drawerLayout.closeDrawer(Gravity.START), 200);
    }

    @Override
    public void closeRightMenu()
    {
        final Handler handler = new Handler();
        // Same 200 ms delayed close as closeMenu, applied to the right favorites drawer, animated.
        handler.postDelayed(() -> drawerLayout.closeDrawer(findViewById(R.id.menu_right_frame), true), 200);
    }

    @Override
    public Fragment getTopContentFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.content_frame);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings request is forwarded, and only when the map is the current
        // content.
        if (requestCode == MapLocationManger.REQUEST_CHECK_SETTINGS) {
            // Forward the location settings result to the map
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.content_frame);
            if (fragment instanceof MapFragment) {
                ((MapFragment) fragment).locationSettingsResult(resultCode);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (exitPossible)
        {
            super.onBackPressed();
        }
        else
        {
            // With the left drawer open, back first pops screens pushed inside the menu fragment.
            // It closes the drawer only when that stack is empty.
            if (drawerLayout.isDrawerOpen(Gravity.START))
            {
                FragmentManager menuFM =  menuFrag.getChildFragmentManager();
                if (menuFM.getBackStackEntryCount() > 0)
                {
                    menuFM.popBackStack();
                }
                else
                {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
            else
            {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(R.id.content_frame);

                // The content fragment gets the first chance to handle back; a true return stops
                // all further handling.
                if (fragment instanceof BaseFragment)
                {
                    BaseFragment baseFragment = ((BaseFragment)fragment);
                    if (baseFragment.onBackPressed())
                    {
                        return;
                    }
                }

                // content_frame is empty when the menu has no map item.
                FragmentManager frameFM = fragment == null ? null : fragment.getChildFragmentManager();

                // Screens nested inside the content fragment are popped before anything at
                // activity level.
                if (frameFM != null && frameFM.getBackStackEntryCount() > 0)
                {
                    frameFM.popBackStack();
                }
                else
                {
                    // With an empty activity stack, the first press only sets exitPossible and
                    // shows a warning. A second press within 2000 ms reaches super.onBackPressed.
                    // Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms just
                    // warn twice.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                    {
                        exitPossible = true;
                        Toast.makeText(this, getString(R.string.exit_warning), Toast.LENGTH_SHORT).show();

                        final Handler handler = new Handler();
                        handler.postDelayed(() -> exitPossible = false, 2000);
                    }
                    else
                    {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; devices where the isTablet resource is true may rotate.
        if (!getResources().getBoolean(R.bool.isTablet))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView, because it looks up drawerLayout, actionBar and
        // titleTV in the inflated layout. Those fields are null before this call.
        ButterKnife.bind(this);

        setSupportActionBar(actionBar);
        // The toolbar's own title is hidden; setTitle writes to titleTV instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, actionBar,
                                                                 R.string.drawer_open, R.string.drawer_close);

        drawerLayout.addDrawerListener(toggle);
        // Swiping cannot open the right drawer; only showRightMenu opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.menu_right_frame));
        toggle.syncState();

        // After recreation the FragmentManager restores the fragments itself, so the initial
        // content is built only on a first launch.
        if (savedInstanceState == null)
        {
            setupInitialContent();
        }
        else
        {
            menuFrag = (MenuFragment)getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
    }

    @Override
    public void popMenu()
    {
        // Pops one screen off the menu's child stack, or does nothing when that stack is empty.
        FragmentManager menuFM =  menuFrag.getChildFragmentManager();

        if (menuFM.getBackStackEntryCount() > 0)
        {
            menuFM.popBackStack();
        }
    }

    @Override
    public void replaceContent(BaseContentFragment fragment, boolean backStack) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // With backStack, the new fragment fades in and back can undo it. Without it, the new
        // fragment becomes the root and the whole activity back stack is popped.
        if (backStack)
        {
            fragmentTransaction.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out, R.anim.anim_fade_in, R.anim.anim_fade_out);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
        }
        else
        {
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        fragmentTransaction.commit();
    }

    public void replaceMenu(Fragment fragment, boolean backStack)
    {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.menu_frame, fragment);

        if (backStack)
        {
            fragmentTransaction.addToBackStack(null);
        }
        else
        {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        fragmentTransaction.commit();
    }

    @Override
    public void setTitle(String title)
    {
        // Called with null by content fragments that do not override getTitle, which leaves the
        // title empty.
        titleTV.setText(title);
    }

    @Override
    public void showRightMenu()
    {
        drawerLayout.openDrawer(findViewById(R.id.menu_right_frame), true);
    }
}
