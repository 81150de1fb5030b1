/*
 * Tests the contract screen: the list's one contract opens with its image, the agreement link
 * opens the goods agreement, and downloading needs the agreement ticked and then writes one image
 * to the camera folder.
 */
package com.fenvilin.delivery.driver;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenvilin.delivery.driver.ui.delegate.GoodsDelegateActivity;
import com.fenvilin.delivery.driver.ui.mine.contract.ContractActivity;
import com.fenvilin.delivery.driver.ui.mine.contract.ContractListActivity;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ContractTest extends MineCase {

    @Test
    public void viewAndDownloadAContract() {
        ContractListActivity list = openRow(mine("13800000001"), R.id.rl_contract, ContractListActivity.class);
        RecyclerView rows = rows(list, 1);
        row(rows, 0).performClick();
        final ContractActivity contract = next(ContractActivity.class);
        // The image loads after the screen opens; waitFor holds until the ImageView has a
        // drawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) contract.findViewById(R.id.iv)).getDrawable() != null;
            }
        });
        // The agreement opens on top; the test keeps using the contract screen afterwards through
        // its saved reference.
        click(contract, R.id.tv_delegate);
        final GoodsDelegateActivity delegate = next(GoodsDelegateActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(delegate, R.id.tv).startsWith("货物运输协议");
            }
        });

        click(contract, R.id.tv_download);
        // Downloading with the agreement unticked only shows a toast.
        assertEquals("请勾选货物托运协议", lastToast());
        // the phone's camera folder, where the contract is saved
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // The folder is created first so listFiles can read it; mkdirs returns false when it
        // already exists, hence isDirectory.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        ((CheckBox) contract.findViewById(R.id.cb_delegate)).setChecked(true);
        tap(contract, R.id.tv_download);
        waitToast("已保存到系统相册");
        // Exactly one file is written, and it decodes as an image.
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }
}
