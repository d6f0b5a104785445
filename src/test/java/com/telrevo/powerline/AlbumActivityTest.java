/*
 * Opens the album and then its preview with no aircraft connected, and checks that both come up
 * empty and show the same connection toast. The album gets task, tower, part name, pole type and
 * flight type extras, and its title shows the part name.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void withoutAnAircraftAlbumAndPreviewOpenEmptyAndSaySo() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AlbumActivity.class).putExtra("task_id", "k1").putExtra("tower_id", "T101")
                .putExtra("part_name", "东湖线#1").putExtra("poletypeid", "tt1").putExtra("flytype", 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        assertEquals("东湖线#1", ((TextView) album.findViewById(R.id.title_view)).getText().toString());
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals("检查是否与无人机连接上和sdk是否连通", Ui.toast());
        // Deleting in an empty album runs without throwing.
        album.findViewById(R.id.delete_btn).performClick();

        // Clearing the toasts makes the next assertion see the preview's own toast rather than the
        // album's.
        ShadowToast.reset();
        // the album hands its photos over through this field before it opens the preview
        PreviewActivity.photoDatas = new ArrayList<>();
        // The preview is only created and destroyed, and its toast comes during setup.
        Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)).setup().destroy();
        assertEquals("检查是否与无人机连接上和sdk是否连通", Ui.toast());
    }
}
