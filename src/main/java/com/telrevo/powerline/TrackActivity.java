/*
 * Shows a flight track in 3D on an OpenGL ES 2.0 surface, with a text summary of the waypoints
 * passed in through ARouter. TrackRender draws the points and takes touch input, and the surface
 * redraws only when onTouchEvent asks. initData builds a header with waypoint count, photo count
 * and total distance. It also fills a hidden list of per-leg distances and per-waypoint photo
 * lines, which the details label toggles.
 */
package com.telrevo.powerline;

import android.graphics.Color;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrevo.powerline.adapter.TrackAdapter;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.track.TrackRender;
import com.yanzhenjie.permission.bean.RowDataLocal;

import java.util.ArrayList;

/**
 * @Title: TrackActivity
 * @Description: 航迹三维展示页面
 */
@Route(path = "/inspection/track")
public class TrackActivity extends BaseActivity implements View.OnClickListener {
    private GLSurfaceView glV;
    private TrackRender render;
    private ImageView trackBackIv;
    private TextView nameTv;
    private TextView desTv;
    private RecyclerView desRv;
    ArrayList<RowDataLocal> rowDataLocals;
    String titleName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before initView because TrackRender is built there from rowDataLocals.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_track);
        initView();
        initData();
    }

    private void initView() {
        glV = findViewById(R.id.gl_v);
        trackBackIv = findViewById(R.id.track_back_iv);
        trackBackIv.setOnClickListener(this);
        glV.setEGLContextClientVersion(2);
        render = new TrackRender(rowDataLocals);
        glV.setRenderer(render);
        // In WHEN_DIRTY mode frames are drawn only on requestRender, which onTouchEvent calls
        // after each touch.
        glV.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        nameTv = findViewById(R.id.name_tv);
        desTv = findViewById(R.id.des_tv);
        desTv.setOnClickListener(this);
        desRv = findViewById(R.id.des_rv);
        desRv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        StringBuffer sb = new StringBuffer();
        sb.append(titleName);
        // With no list or a single waypoint there are no legs to measure, so only the title shows
        // and both detail views are hidden.
        if (rowDataLocals == null || rowDataLocals.size() < 2) {
            nameTv.setText(sb);
            desTv.setVisibility(View.GONE);
            desRv.setVisibility(View.GONE);
        } else {
            ArrayList desList = new ArrayList<>();
            ArrayList photoPosList = new ArrayList<>();
            double totalDistance = 0;
            int photoCount = 0;
            for (int a = 0; a < rowDataLocals.size(); a++) {
                RowDataLocal rowDataLocal = rowDataLocals.get(a);
                // A waypoint with non-empty yawData gets a line giving its 1-based number and its
                // photo count, yawData.size().
                if (rowDataLocal.yawData != null && !rowDataLocal.yawData.isEmpty()) {
                    photoPosList.add(String.format("第%02d个航点拍照%d张;", a + 1, rowDataLocal.yawData.size()));
                    photoCount += rowDataLocal.yawData.size();
                }
                // The last waypoint has no next point, so the loop stops here, after its photo
                // line has been recorded.
                if (a == rowDataLocals.size() - 1) {
                    break;
                }
                RowDataLocal nextRow = rowDataLocals.get(a + 1);
                float[] results = new float[1];
                // Coordinates and heights are parsed from strings, and a non-numeric value throws
                // NumberFormatException; results[0] receives the horizontal distance in metres.
                Location.distanceBetween(Double.parseDouble(rowDataLocal.latitude), Double.parseDouble(rowDataLocal.longitude), Double.parseDouble(nextRow.latitude), Double.parseDouble(nextRow.longitude), results);
                double heightDiff = Math.abs(Double.parseDouble(nextRow.absoluteH) - (Double.parseDouble(rowDataLocal.absoluteH)));
                // Each leg shows the larger of its horizontal and vertical separation, while the
                // total adds the straight 3D length. For 3 m across and 4 m up, the leg shows 4.0
                // and the total grows by 5.
                double legSeparation = Math.max(heightDiff, results[0]);
                totalDistance += Math.sqrt(results[0] * results[0] + heightDiff * heightDiff);
                SpannableStringBuilder distanceDesc = new SpannableStringBuilder();
                distanceDesc.append(String.format("第%02d个航点与第%02d个航点之间距离(%.1f米)", a + 1, a + 2, legSeparation));
                if (legSeparation < 0.5) {
                    distanceDesc.append("<0.5米;");
                    // The appended "<0.5米;" is six characters long, so the red span covers exactly
                    // that suffix.
                    distanceDesc.setSpan(new ForegroundColorSpan(Color.RED), distanceDesc.length() - 6, distanceDesc.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    distanceDesc.append(";");
                }
                desList.add(distanceDesc);
            }
            sb.append("\n");
            sb.append(String.format("已有航迹三维展示，航点数：%d个，拍照数：%d张，总里程：%.1f米", rowDataLocals.size(), photoCount, totalDistance));
            nameTv.setText(sb);
            // Leg distance lines come first in the list, followed by the photo lines.
            desList.addAll(photoPosList);
            TrackAdapter trackAdapter = new TrackAdapter(desList);
            desRv.setAdapter(trackAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == trackBackIv) {
            finish();
        } else if (v == desTv) {
            // The toggle depends on the exact label text: the open label shows the list and
            // switches to the close label, and any other text hides the list.
            if (TextUtils.equals(desTv.getText(), "查看详情>>")) {
                desTv.setText("<<关闭");
                desRv.setVisibility(View.VISIBLE);
            } else {
                desTv.setText("查看详情>>");
                desRv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The renderer handles the touch first, then a redraw is requested because the surface
        // only draws on demand; the renderer's return value decides whether the event counts as
        // handled.
        boolean handled = render.onTouchEvent(event);
        glV.requestRender();
        return handled;
    }
}
