/*
 * Drives the left drawer as a stack of pages held by its child fragment manager. The root page
 * lists the menu items given to newInstance, and a press, events or contacts item pushes a page
 * that loads that item's content. Both kinds of page hand taps back to the parent: openItem for a
 * menu item and openEntry for a loaded entry. Those either push a page or build a content fragment
 * that showContent passes to the main callback before closing the drawer. The drawer and its root
 * page share the key ARGUMENT_MENU_LIST.
 */
package com.calletro.customerservice.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.ContentLoader;
import com.calletro.customerservice.data.ContentLoaderCallback;
import com.calletro.customerservice.data.model.ContactItem;
import com.calletro.customerservice.data.model.EventItem;
import com.calletro.customerservice.data.model.MainMenuItem;
import com.calletro.customerservice.data.model.PressArticleItem;
import com.calletro.customerservice.ui.base.BaseContentFragment;
import com.calletro.customerservice.ui.base.BaseFragment;
import com.calletro.customerservice.ui.form.FormFragment;
import com.calletro.customerservice.ui.map.MapFragment;
import com.calletro.customerservice.ui.settings.SettingsFragment;
import com.calletro.customerservice.ui.web.WebFragment;

import java.util.ArrayList;

/**
 * The left drawer. Its root page lists the menu items; press, events and contacts open a page of
 * their loaded content on the child back stack. Everything else replaces the content.
 */
public class MenuFragment extends BaseFragment {

    private static final String ARGUMENT_MENU_LIST = "ARGUMENT_MENU_LIST";

    public static MenuFragment newInstance(ArrayList<MainMenuItem> menuList) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_MENU_LIST, menuList);
        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every content switch in this class goes through here, so the drawer closes after each
     * replacement.
     */
    private void showContent(BaseContentFragment fragment) {
        getMainCallback().replaceContent(fragment, false);
        getMainCallback().closeMenu();
    }

    /**
     * Added to the child back stack, so the page beneath stays on the stack to return to.
     */
    private void openPage(MainMenuItem item) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.cont_menu, PageFragment.newInstance(item))
                .addToBackStack(null)
                .commit();
    }

    void openItem(MainMenuItem item) {
        // Types with no case, such as ViewTypeUnknown, do nothing on a tap.
        switch (item.getType()) {
            case ViewTypeMap:
                showContent(MapFragment.newInstance(item));
                break;
            case ViewTypeWeb:
                showContent(WebFragment.newInstance(item));
                break;
            case ViewTypePress:
            case ViewTypeEvents:
            case ViewTypeContacts:
                openPage(item);
                break;
            case ViewTypeENews:
                showContent(FormFragment.newInstance(FormFragment.FormType.FormTypeENews));
                break;
            case ViewTypeOwner:
                showContent(FormFragment.newInstance(FormFragment.FormType.FormTypeOwner));
                break;
            case ViewTypeRegister:
                FormFragment registerForm = FormFragment.newInstance(FormFragment.FormType.FormTypeRegister);
                // The register form's URL comes from the MYPILATUS_URL preference and is null when
                // that key was never stored.
                registerForm.setURL(PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString("MYPILATUS_URL", null));
                showContent(registerForm);
                break;
            case ViewTypeSettings:
                showContent(new SettingsFragment());
                break;
        }
    }

    /**
     * Entries that match no branch, including the null placeholders of contact headings, do
     * nothing.
     */
    void openEntry(Object entry) {
        if (entry instanceof PressArticleItem) {
            showContent(WebFragment.newInstance((PressArticleItem) entry));
        } else if (entry instanceof EventItem) {
            showContent(WebFragment.newInstance((EventItem) entry));
        } else if (entry instanceof ContactItem) {
            FormFragment contactForm = FormFragment.newInstance(FormFragment.FormType.FormTypeContact);
            contactForm.setContactItem((ContactItem) entry);
            showContent(contactForm);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the pages itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.cont_menu, PageFragment.newInstance(
                            (ArrayList<MainMenuItem>) getArguments().getSerializable(ARGUMENT_MENU_LIST)))
                    .commit();
        }
    }

    /**
     * One page of the drawer: the menu items, or the content that ContentLoader loads for one
     * item (the cached list first, then the network), with its title leading back.
     */
    public static class PageFragment extends BaseFragment implements ContentLoaderCallback {

        /**
         * Set only for content pages. The root page carries ARGUMENT_MENU_LIST instead, and
         * onViewCreated tells the two kinds apart by which one is present.
         */
        private static final String ARGUMENT_MENU_ITEM = "ARGUMENT_MENU_ITEM";

        /**
         * Runs parallel to the adapter's labels, so list position i maps to entries.get(i). A
         * heading row stores null here.
         */
        private final ArrayList<Object> entries = new ArrayList<>();
        private ArrayAdapter<String> adapter;

        static PageFragment newInstance(ArrayList<MainMenuItem> menuList) {
            Bundle args = new Bundle();
            args.putSerializable(ARGUMENT_MENU_LIST, menuList);
            PageFragment fragment = new PageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        static PageFragment newInstance(MainMenuItem item) {
            Bundle args = new Bundle();
            args.putSerializable(ARGUMENT_MENU_ITEM, item);
            PageFragment fragment = new PageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /** Loads the item's content; does nothing once the page is detached. */
        private void loadContent() {
            if (getActivity() == null) {
                return;
            }
            MainMenuItem item = (MainMenuItem) getArguments().getSerializable(ARGUMENT_MENU_ITEM);
            // Only content pages call this, so item is set. Contacts is the fallback, so any type
            // other than press or events loads contacts; for example, ViewTypeEvents selects
            // ContentTypeEvent.
            ContentLoader.ContentType type = ContentLoader.ContentType.ContentTypeContact;
            if (item.getType() == MainMenuItem.ViewType.ViewTypePress) {
                type = ContentLoader.ContentType.ContentTypePress;
            } else if (item.getType() == MainMenuItem.ViewType.ViewTypeEvents) {
                type = ContentLoader.ContentType.ContentTypeEvent;
            }
            new ContentLoader(getActivity().getApplicationContext(), this, type, item).loadContent();
        }

        private void addEntry(Object entry, String label) {
            entries.add(entry);
            adapter.add(label);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_menu_page, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Taps on both kinds of page are routed to this parent.
            MenuFragment menu = (MenuFragment) getParentFragment();
            TextView titleTV = view.findViewById(R.id.text_menu_title);
            ListView listView = view.findViewById(R.id.list_menu);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                Object entry = entries.get(position);
                if (entry instanceof MainMenuItem) {
                    menu.openItem((MainMenuItem) entry);
                } else {
                    menu.openEntry(entry);
                }
            });

            MainMenuItem item = (MainMenuItem) getArguments().getSerializable(ARGUMENT_MENU_ITEM);
            // A null item marks the root page, which has no title row, lists the menu items
            // directly and loads nothing.
            if (item == null) {
                titleTV.setVisibility(View.GONE);
                for (MainMenuItem menuItem : (ArrayList<MainMenuItem>) getArguments().getSerializable(ARGUMENT_MENU_LIST)) {
                    addEntry(menuItem, menuItem.getTitle());
                }
                return;
            }

            // On a content page the title reads as a back link: the menu_back text, a colon and
            // the item's title.
            titleTV.setText(getString(R.string.menu_back) + ": " + item.getTitle());
            titleTV.setOnClickListener(v -> getMainCallback().popMenu());
            loadContent();
        }

        @Override
        public void contentLoaderDidFinish(ArrayList itemList) {
            // Results that arrive before the adapter exists are dropped.
            if (adapter == null) {
                return;
            }
            // The list is rebuilt from scratch on each call, so a later result replaces an earlier
            // one instead of adding to it.
            entries.clear();
            adapter.clear();
            for (Object entry : itemList) {
                if (entry instanceof PressArticleItem) {
                    addEntry(entry, ((PressArticleItem) entry).getTitle());
                } else if (entry instanceof EventItem) {
                    EventItem event = (EventItem) entry;
                    // An event's label is the title, a line break, then the date and the location
                    // joined by a comma. With both date and location missing, the label ends in a
                    // line break followed by ", ".
                    addEntry(event, event.getTitle() + "\n" + event.getDate() + ", " + event.getLocation());
                } else if (entry instanceof ArrayList) {
                    // Contacts come as two groups, PC-12 first, each under a heading of its own.
                    ArrayList<ContactItem> group = (ArrayList<ContactItem>) entry;
                    // The heading depends on whether anything has been added yet: the first group
                    // finds entries empty, and each later group does not. Its entry is null, so
                    // tapping a heading opens nothing.
                    addEntry(null, entries.isEmpty() ? "PC-12" : "PC-6");
                    for (ContactItem contact : group) {
                        addEntry(contact, contact.getTitle());
                    }
                }
            }
        }

        @Override
        public void contentLoaderDidFail() {
            // The page keeps what it shows, a cached list reported before the failure, and loads
            // again every 5 s for as long as loading fails; loadContent ends that once detached.
            new Handler().postDelayed(this::loadContent, 5000);
        }
    }
}
