/*
 * Lists one day's archived programmes for a channel and opens the archive player for the one the
 * user taps. The channel id and the day come from the arguments bundle that newInstance builds.
 * onCreateView uses them to query DatabaseChannelArchive and binds the rows to the list. The row
 * click handler reads the programme's text and times from the tapped row's views and passes them
 * to ActivityArchivePlayer as intent extras.
 */
package lt.dalravan.tv.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.R;
import lt.dalravan.tv.adapters.ArchiveDayEpgListAdapter;
import lt.dalravan.tv.database.DatabaseChannelArchive;
import lt.dalravan.tv.gui.players.ActivityArchivePlayer;
import lt.dalravan.tv.models.ObjArchiveEpg;

public class FragmentArchiveDay extends Fragment{
	private ListView mList;
	private List<ObjArchiveEpg> dataList2;
	private ArchiveDayEpgListAdapter adapter2;

	private static final String BACKGROUND_COLOR = "color";
	private static final String INDEX = "index";
	/**
	 * Static, so every instance of this fragment shares the value of the last newInstance call.
	 */
	private static int number;

	private int color;
	private int index;
	
	/**
	 * Static and not in the arguments, so every instance shares it; the click handler sends it to
	 * the player as "title".
	 */
	private static String name_tv;

  /**
   * Intended entry point: it fills the arguments bundle that onCreate and onCreateView read.
   * Retaining the instance keeps the fragment object across configuration changes.
   */
  public static FragmentArchiveDay newInstance(int number, String channel_name, long dat, int chann_id) {
	  
	  FragmentArchiveDay fragment = new FragmentArchiveDay();
	  FragmentArchiveDay.number = number;
      name_tv = channel_name;
	  Bundle bundle = new Bundle();
      bundle.putInt(INDEX, number);
      bundle.putLong("date", dat);
      bundle.putInt("chanId", chann_id);
      fragment.setArguments(bundle);
      fragment.setRetainInstance(true);
      return fragment;
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Falls back to the shared static number only when no arguments were set.
    index = getArguments() != null ? getArguments().getInt(INDEX) : number;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_archive_day, container, false);

    mList = (ListView) rootView.findViewById(R.id.listView1);
    dataList2 = new ArrayList<ObjArchiveEpg>();
	  
    // Both lookups default to 0 when the key is absent.
    long datee = getArguments().getLong("date", 0);
    int chId = getArguments().getInt("chanId", 0);
	  
    DatabaseChannelArchive dbchArchive = new DatabaseChannelArchive(getActivity());
    List<ObjArchiveEpg> shows = dbchArchive.getShowsByChannelId(chId, datee);

	// Copies the query result into the list that the adapter owns.
	for (int i = 0; i < shows.size(); i++) 
	{
		ObjArchiveEpg obj = shows.get(i);
		dataList2.add(obj);
	}

	adapter2 = new ArchiveDayEpgListAdapter(getActivity(),R.layout.item_archive_list ,dataList2);
	
	mList.setAdapter(adapter2);

	mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			TextView nameV = (TextView) view.findViewById(R.id.list_itemName);
			String Name = nameV.getText().toString();

			TextView urlV = (TextView) view.findViewById(R.id.list_itemUrl);
			String Url = urlV.getText().toString();

			TextView epgIdV = (TextView) view.findViewById(R.id.list_itemEpgId);
			String epg_id = epgIdV.getText().toString();
			
			// The cast needs the name view's tag to hold the row's ObjArchiveEpg; its start, stop
			// and screenshot go into the intent.
			ObjArchiveEpg epg = (ObjArchiveEpg) nameV.getTag();
			
		    Intent intent = new Intent(getActivity(),ActivityArchivePlayer.class);

		    intent.putExtra("start", epg.getStart());
		    intent.putExtra("stop", epg.getStop());
			intent.putExtra("description", Name);
			intent.putExtra("addr", Url);
			intent.putExtra("title", name_tv);
			intent.putExtra("epgId", epg_id);
			// The channel id is read again from the arguments, not from the row.
			intent.putExtra("chann_id", getArguments().getInt("chanId", 0));
			intent.putExtra("screenShot", epg.getScreenShot());
			startActivity(intent);
		}
	});
    return rootView;
  }
}
