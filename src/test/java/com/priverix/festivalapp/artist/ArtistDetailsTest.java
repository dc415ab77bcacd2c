/*
 * Goes from the first home tab to an artist's details screen and checks its title, header icons,
 * rows and outgoing link intents. It then checks the favourite toggle and the hand-off to the
 * merchandise screen, which must carry the artist and the tapped module in its arguments.
 */
package com.priverix.festivalapp.artist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.artist.logic.ArtistDetails;
import com.priverix.festivalapp.event.Screens;
import com.priverix.festivalapp.merchandise.ArtistMerchandiseFragment;
import com.priverix.festivalapp.util.ArgsUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class ArtistDetailsTest extends Screens {

	@Test
	public void detailsShowTheArtistKeepTheFavouriteOpenLinksAndTheShop() throws Exception {
		NavigationActivity app = startSignedIn("artist");
		// The artist row must be listed under home tab 0 before it can be tapped.
		waitFor(() -> texts(homeTab(app, 0), R.id.name).contains("Nova Lane"));
		row(homeTab(app, 0), R.id.name, "Nova Lane").performClick();
		ArtistDetailsFragment details = top(app);
		// The header is captured only once the insert-favourite icon is in it.
		waitFor(() -> icons(headerIcons(details)).contains(R.drawable.icon_favorite_insert));
		RecyclerView header = headerIcons(details);
		assertEquals("Nova Lane", title(app));
		assertEquals("Nova Lane", ((TextView) rows(list(details)).get(0).findViewById(R.id.name)).getText().toString());
		waitFor(() -> ((ImageView) rows(list(details)).get(0).findViewById(R.id.image)).getDrawable() != null);
		// Compared as sets, so the order of the header icons is not checked, and a repeated icon
		// would not fail the test.
		assertEquals(new HashSet<>(Arrays.asList(R.drawable.icon_favorite_insert, R.drawable.icon_instagram, R.drawable.icon_facebook, R.drawable.icon_website)),
				new HashSet<>(icons(header)));
		assertEquals(Arrays.asList("Indie pop from Utrecht", "Nova Lane shop"), texts(list(details), R.id.title));

		int[] links = {R.drawable.icon_instagram, R.drawable.icon_facebook, R.drawable.icon_website};
		String[] urls = {"https://instagram.example/novalane", "https://facebook.example/novalane", "https://novalane.example"};
		// links[i] pairs with urls[i]. Each tap must start an ACTION_VIEW intent for the matching
		// address, which is taken off Robolectric's queue of started activities.
		for (int i = 0; i < links.length; i++) {
			iconRow(header, links[i]).performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}

		// Tapping insert must turn the icon into delete, and tapping delete must turn it back.
		// Each change is waited for rather than asserted right after the click.
		iconRow(header, R.drawable.icon_favorite_insert).performClick();
		waitFor(() -> icons(header).contains(R.drawable.icon_favorite_delete));
		iconRow(header, R.drawable.icon_favorite_delete).performClick();
		waitFor(() -> icons(header).contains(R.drawable.icon_favorite_insert));

		row(list(details), R.id.title, "Nova Lane shop").performClick();
		ArtistMerchandiseFragment shop = top(app);
		// ArgsUtil.fromArgs reads typed objects out of the fragment's arguments. The shop must
		// carry both the Artist, with id art-nova, and the tapped Module.
		assertEquals("art-nova", ArgsUtil.fromArgs(shop.getArguments(), Artist.class).artistId);
		assertEquals("Nova Lane shop", ArgsUtil.fromArgs(shop.getArguments(), ArtistDetails.Module.class).title);
	}
}
