package cn.elrimex.elevatorexpert.fragment.debugMenus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.base.BaseFragment;

import com.talnoria.eqe.pdfviewer.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF from the assets (config/AssetsConfig) in a PDFView. pdf.js reads files, so the asset
 * is copied into the cache first.
 */
public class PdfFragment extends BaseFragment {
    private static final String KEY_ASSET_PATH = "assetPath";

    public static PdfFragment newInstance(String assetPath) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ASSET_PATH, assetPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        PDFView pdfView = view.findViewById(R.id.pdf_view);
        String assetPath = requireArguments().getString(KEY_ASSET_PATH);
        try {
            // The copy keeps the asset's folder ("pdf/..."), which must exist in the cache.
            File parent = new File(requireContext().getCacheDir(), assetPath).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File file = FileUtils.fileFromAsset(requireContext(), assetPath);
            // The viewer reads the copy by a file:// URL, which apps targeting API 30+ must allow.
            pdfView.getSettings().setAllowFileAccess(true);
            pdfView.loadLocalPDF(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            displayToast(getString(R.string.pdf_open_fail, assetPath));
        }
        return view;
    }
}
