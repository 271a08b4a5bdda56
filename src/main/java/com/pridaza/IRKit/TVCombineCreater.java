/*
 * Background task that builds a combined TV remote: it fetches the combine data for a type and
 * brand, loads it into an IRTVRemoteSets, then fetches and loads every IR format that set
 * requires. Each contained remote is then wrapped together with the full format list, and all are
 * packed into a TVCombineRemote. Any fetch, parse or cancellation failure ends the task with a
 * CreateResult carrying an error code instead of a remote.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class TVCombineCreater extends FileDownLoadTask implements ConstValue, ConstValueInt {

    private BIRIrHW _irsender;

    public TVCombineCreater(IRemoteCreateCallBack cb, BIRIrHW xxir) {
        super(cb);
        _irsender = xxir;
    }

    @Override
    protected CreateResult doInBackground(String... params) {
        String typeId = params[0];
        String brandId = params[1];
        // params are type id, brand id and a "YES"/"NO" flag compared case-insensitively; anything
        // other than "YES" means the small combine.
        boolean bigCombine = params[2].equalsIgnoreCase("YES");
        FileFatchResult ffr = null;
        try {
            // reload is false, so cached combine and format files are reused; passing this lets
            // the download stop when the task is cancelled.
            ffr = IRXMLManage.fatchRCombineFromServer(typeId, brandId, bigCombine, false, this);
        } catch (MalformedURLException e) {
            return new CreateResult(500);
        }
        if (ffr.error != 0) {
            return new CreateResult(ffr.error);
        }
        IRTVRemoteSets trset;
        try {
            trset = new IRTVRemoteSets();
            trset.loadFile(ffr.path, WebAPIUrl.RemoteAPIVersion() == 3);
        } catch (XmlPullParserException e2) {
            e2.printStackTrace();
            return new CreateResult(7);
        }
        ArrayList<String> ids = trset.getRequiredIRFormatIds();
        String[] idis = new String[ids.size()];
        String[] idsa = ids.toArray(idis);
        IRFormat[] formatsSet = new IRFormat[idsa.length];
        IRFormat guseiFormat = null;
        int indexuse = 0;
        for (String ying : idsa) {
            try {
                ffr = IRXMLManage.fatchIRFormatFromServer(ying, false, this);
                if (ffr.error != 0) {
                    return new CreateResult(ffr.error);
                }
                guseiFormat = new IRFormat();
                guseiFormat.loadFile(ffr.path, WebAPIUrl.RemoteAPIVersion() == 3);
                // Every iteration either stores a format or returns, so formatsSet has no null
                // entries once the loop finishes.
                formatsSet[indexuse] = guseiFormat;
                indexuse += 1;
                if (this.isCancelled())
                    return new CreateResult(102);
            } catch (IOException e) {
                return new CreateResult(12);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // A format file that fails to parse is deleted so the next attempt downloads it
                // again.
                new File(ffr.path).delete();
                return new CreateResult(7);
            }
        }
        ArrayList<IRRemote> rsssets_ = trset.getAll();
        IRTVRemote[] okRemotes = new IRTVRemote[rsssets_.size()];
        int rindex_a = 0;
        ArrayList<IRFormat> ok = new ArrayList<>(Arrays.asList(formatsSet));
        for (IRRemote remit : rsssets_) {
            // Each remote receives the whole list of loaded formats, not only the ones it needs.
            okRemotes[rindex_a] = new IRTVRemote(remit, ok);
            rindex_a += 1;
        }
        TVCombineRemote cb_combine = new TVCombineRemote(_irsender, okRemotes, trset);
        return new CreateResult(cb_combine);
    }
}
