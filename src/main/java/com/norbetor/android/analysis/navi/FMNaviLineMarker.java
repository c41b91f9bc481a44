/*
 * Draws a route line whose style follows the user's position across floor groups, on top of the
 * inherited FMLineMarker rendering. updateNaviLineByLocation stores the latest position and
 * compares its group id with each Across entry's start and end. For each entry that matches, it
 * queues one JniNavi call on the map's GL batch, then asks the map to redraw. A second line style
 * is held in the naviLine fields, and the texture path is kept with a TextureSource whose suffix
 * is added when the path is read.
 */
package com.norbetor.android.analysis.navi;

import android.graphics.Color;

import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

public class FMNaviLineMarker extends FMLineMarker {

	protected FMNaviLineMarker(ArrayList<FMSegment> segments) {
		super(segments);
		this.lastLocation = null;
	}

	protected FMNaviLineMarker(long mapHandle) {
		super(mapHandle);
	}
	
	/**
	 * 获取分隔标识点
	 */
	protected ArrayList<Across> getAcrosss(){
		return this.acrosses;
	}
	/**
	 * 获取最后一次的更新点
	 */
	private FMGeoCoord lastLocation;
	/**
	 * 用于在导航过程中根据位置更新线段
	 * @param location 当前位置
	 */
	protected synchronized void updateNaviLineByLocation(final FMGeoCoord location){
		// The position is stored before any early return, so getUpdateNaviLineByLocation reports
		// it even when there are no handles or segments and nothing is redrawn.
		this.lastLocation = location;
		final long[] handles = getHandlesInGaodeMarker();
		if(handles.length == 0 ){
			return;
		}
		// The queued Runnables capture this copy, not the inherited array, so later changes to
		// that array don't reach calls still waiting in the batch.
		final long[] handle = new long[handles.length];
		System.arraycopy(handles, 0, handle, 0, handle.length);
		ArrayList<FMSegment> fmSegmentList = getSegments();
		if(fmSegmentList.size() == 0){
			return  ;
		}
		// A first segment with a lower group id than the last counts as ascending, and an entry
		// matches with direction true when the position's group lies above its start. Example:
		// with segment groups 1 to 3 and one entry {start=1,end=2}, a position in group 2 queues
		// index 0 with (true,true). A position in group 1 queues nothing, because 1 is not above 1
		// and the end 2 differs.
		if(fmSegmentList.get(0).getGroupId() < fmSegmentList.get(fmSegmentList.size()-1).getGroupId()){
			for (int i = 0; i < acrosses.size(); i++) {
				if(location.getGroupId() > acrosses.get(i).start){
					final int index = i;
					map.batchExecuteInGLThread(new Runnable() {
						@Override
						public void run() {
							JniNavi.updateNaviLineByLocation(handle, location.getGroupId(), location.getCoord(), index, true,true);
						}
					});
				}
				if(location.getGroupId() ==acrosses.get(i).start && location.getGroupId() ==acrosses.get(i).end){
					final int index = i;
					map.batchExecuteInGLThread(new Runnable() {
						@Override
						public void run() {
							JniNavi.updateNaviLineByLocation(handle, location.getGroupId(), location.getCoord(), index, true,false);
						}
					});
				} 
			}
		}else{
			// Descending routes, and routes whose first and last group ids are equal, use the
			// mirrored test: a position below the start matches, and the direction flag passed is
			// false.
			for (int i = 0; i < acrosses.size(); i++) {
				if(location.getGroupId() < acrosses.get(i).start){
					final int index = i;
					map.batchExecuteInGLThread(new Runnable() {
						@Override
						public void run() {
							JniNavi.updateNaviLineByLocation(handle, location.getGroupId(), location.getCoord(), index, false,true);
						}
					});
				}else if(location.getGroupId() == acrosses.get(i).start && location.getGroupId() == acrosses.get(i).end){
					final int index = i;
					map.batchExecuteInGLThread(new Runnable() {
						@Override
						public void run() {
							JniNavi.updateNaviLineByLocation(handle, location.getGroupId(), location.getCoord(), index,false, false);
						}
					});
				} 
			}
		}
		// The redraw is requested once, after all calls are queued, not inside each Runnable.
		map.updateMap();
	}
	
	
	protected FMGeoCoord getUpdateNaviLineByLocation(){
		return this.lastLocation;
	}
	
	private String texturePath = "pic/line_track.png";
	
	private TextureSource textureSource = TextureSource.RESOURCE_PIC_ASSETS;

	enum TextureSource {
		/**
		 * sdcard导入的线纹理贴图
		 */
		RESOURCE_PIC_SDCARD("_pic_device_sdcard_2015_"),
		/**
		 * assets导入的线纹理贴图
		 */
		RESOURCE_PIC_ASSETS("_pic_app_assets_2015_"),
		/**
		 * res导入的线纹理贴图
		 */
		RESOURCE_PIC_RES("_pic_app_res_2015_"),
		/**
		 * url导入的线纹理贴图
		 */
		RESOURCE_PIC_URL("_pic_url_2015_");

		private String suffix;

		TextureSource(String suffix) {
			this.suffix = suffix;
		}

		public String getSuffix() {
			return suffix;
		}
	}

	protected void setNaviTextureImageFromSdcard(String imgpath) {
		// A null or empty input is ignored and the previous source and path are kept, so the
		// default assets texture stays in force until a valid value arrives.
		if (imgpath == null || imgpath.equals("")) {
			return;
		}
		textureSource = TextureSource.RESOURCE_PIC_SDCARD;
		texturePath = imgpath;
	}

	protected void setNaviTextureImageFromAssets(String name) {
		if (name == null || name.equals("")) {
			return;
		}
		textureSource = TextureSource.RESOURCE_PIC_ASSETS;
		texturePath = name;
	}

	protected void setNaviTextureImageFromRes(int resId) {
		if (resId == 0) {
			return;
		}
		textureSource = TextureSource.RESOURCE_PIC_RES;
		// The resource id is kept as decimal text, so id 42 makes getTexturePath return "42"
		// followed by the RESOURCE_PIC_RES suffix.
		texturePath = String.valueOf(resId);
	}

	@Override
	protected String getTexturePath() {
		// An empty path is only logged; the method still returns the path with the suffix
		// appended. By default that gives "pic/line_track.png" followed by the assets suffix.
		if (texturePath == null || "".equals(texturePath)) {
			FMLog.le("FMLineMarker#getTexturePath",
					"can't find texture resource..");
		}

		return texturePath + textureSource.getSuffix();
	}

	private float naviLineWidth = 2.0f;
	/**
	 * 线的填充颜色
	 */
	private int naviLineFillColor = Color.parseColor("#33cc61");
	/**
	 * 线的类型
	 */
	private FMLineType naviLineType = FMLineType.FMLINE_TEXTURE_DEFAULT;
	/**
	 * 3D or plane
	 */
	private FMLineMode naviLineMode = FMLineMode.FMLINE_PLANE;

	private FMLineDepthMode naviDepthMode = FMLineDepthMode.FMLINE_DEPTH_LESS_PASS;

	@Override
	protected ArrayList<FMSegment> getDrawSegments() {
		return mDrawSegments;
	}

	@Override
	protected long[] getHandlesInGaodeMarker() {
		return mHandlesInGaodeMarker;
	}

	protected void setNaviLineWidth(float width) {
		this.naviLineWidth = width;
	}

	protected float getNaviLineWidth() {
		return naviLineWidth;
	}

	protected void setNaviLineFillColor(int color) {
		this.naviLineFillColor = color;
	}

	protected int getNaviLineFillColor() {
		return naviLineFillColor;
	}

	protected void setNaviLineType(FMLineType type) {
		this.naviLineType = type;
	}

	protected int getNaviLineType() {
		return naviLineType.getValue();
	}

	protected void setNaviLineMode(FMLineMode mode) {
		this.naviLineMode = mode;
	}

	protected int getNaviLineMode() {
		return naviLineMode.getValue();
	}
	
	protected void setNaviDepthMode(FMLineDepthMode depthMode) {
		this.naviDepthMode = depthMode;
	}

	protected int getNaviDepthMode() {
		return naviDepthMode.getValue();
	}
	/**
	 * 用于标识随后的集合分层跨域了
	 */
	public static class Across {

		/**
		 * These are group ids that updateNaviLineByLocation compares with the position's group id.
		 * An entry whose start equals its end only matches a position in that same group.
		 */
		public int start;
		public int end;

		public void setEnd(int end) {
			this.end = end;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public Across() {
			this.start = 0;
			this.end = 0;
		}

		public Across(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public String toString() {
			return "Across{" + "start=" + start + ", end=" + end + '}';
		}
	}

}
