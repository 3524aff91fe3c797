/*
 * Lists the chapter titles of the Subject given to newInstance in a ListView built in code, and
 * opens ChapterViewActivity with the tapped Chapter. The subject travels as a serializable
 * argument under "subject", and onCreate reads it back before onCreateView uses it. Fragments
 * therefore have to be made through newInstance so that the argument exists.
 */
package bm.com.missionamvi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bm.com.missionamvi.ChapterViewActivity;
import bm.com.missionamvi.model.Chapter;
import bm.com.missionamvi.model.Subject;

import java.util.ArrayList;

/**
 * The chapters of one subject, a title per row. A tap opens the chapter in ChapterViewActivity.
 */
public class ChaptersFragment extends Fragment {

    Subject subject;

    public static ChaptersFragment newInstance(Subject subject) {
        ChaptersFragment f = new ChaptersFragment();
        Bundle args = new Bundle();
        // Arguments are kept when the system recreates the fragment, unlike a constructor
        // parameter, which is why the subject goes into the Bundle.
        args.putSerializable("subject", subject);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subject = (Subject) getArguments().getSerializable("subject");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Titles are copied in chapter order, so a row's position is also the chapter's index in
        // subject.getChapters(), which the click handler relies on.
        ArrayList<String> titles = new ArrayList<>();
        for (Chapter chapter : subject.getChapters()) {
            titles.add(chapter.getTitle());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChapterViewActivity.class);
                // The whole chapter is passed under the "parentItem" key, which is where the
                // started activity has to read it from.
                intent.putExtra("parentItem", subject.getChapters().get(position));
                startActivity(intent);
            }
        });
        return listView;
    }
}
