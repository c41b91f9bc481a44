/*
 * Builds filter groups for list screens. Each group is an OutdoorFilterItem with a title and Item
 * rows, where content is the shown text and filterKey is the value passed on. Each method reads
 * tags for the current user role's interest id, found through the activity's bind id, using its
 * own type code, and makes one row per tag. Only getActivityFilters adds more groups, built from
 * string-array resources. No state is shared between calls, and each call returns a new list.
 */
package com.zenvolio.app.module.outdoors.util;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter.Item;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.TagsUtils;

import java.util.ArrayList;
import java.util.List;

public class OutdoorFilterUtils {

  public static ArrayList<OutdoorFilterItem> getAudioNewsFilters(SuperActivity activity){
    ArrayList<OutdoorFilterItem> result = new ArrayList<>();

    OutdoorFilterItem filterItem = new OutdoorFilterItem();
    filterItem.setTitle("类型");
    List<Item> items = new ArrayList<>();
    List<String> list = TagsUtils.getTagsByType(
        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
        18);
    // A null tag list leaves the tag group out entirely. An empty list still adds the group with
    // no rows.
    if(list != null){
      for(int i = 0; i < list.size(); i++){
        Item item = new Item();
        item.content = list.get(i);
        // Tag text is both label and key, so two identical tags give two rows with the same key.
        item.filterKey = list.get(i);
        items.add(item);
      }
      filterItem.setItems(items);
      result.add(filterItem);
    }

    return result;
  }

  public static ArrayList<OutdoorFilterItem> getInformationFilters(SuperActivity activity){
    ArrayList<OutdoorFilterItem> result = new ArrayList<>();

    OutdoorFilterItem filterItem = new OutdoorFilterItem();
    filterItem.setTitle("类型");
    List<Item> items = new ArrayList<>();
    List<String> list = TagsUtils.getTagsByType(
        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
        14);
    // Same rule as above with a different type code: no group on null, and an empty group on an
    // empty list.
    if(list != null){
      for(int i = 0; i < list.size(); i++){
        Item item = new Item();
        item.content = list.get(i);
        item.filterKey = list.get(i);
        items.add(item);
      }
      filterItem.setItems(items);
      result.add(filterItem);
    }


    return result;
  }

  public static ArrayList<OutdoorFilterItem> getNoteFilters(SuperActivity activity){
    ArrayList<OutdoorFilterItem> result = new ArrayList<>();

    OutdoorFilterItem filterItem = new OutdoorFilterItem();
    filterItem.setTitle("类型");
    List<Item> items = new ArrayList<>();
    List<String> list = TagsUtils.getTagsByType(
        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
        11);
    // Same null and empty handling as the methods above.
    if(list != null){
      for(int i = 0; i < list.size(); i++){
        Item item = new Item();
        item.content = list.get(i);
        item.filterKey = list.get(i);
        items.add(item);
      }
      filterItem.setItems(items);
      result.add(filterItem);
    }

    return result;
  }

  public static ArrayList<OutdoorFilterItem> getSimpleActivityFilters(SuperActivity activity){
    ArrayList<OutdoorFilterItem> result = new ArrayList<>();

    OutdoorFilterItem filterItem = new OutdoorFilterItem();
    filterItem.setTitle("类型");
    List<Item> items = new ArrayList<>();
    List<String> list = TagsUtils.getTagsByType(
        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
        13);
    // Same null and empty handling as the methods above.
    if(list != null){
      for(int i = 0; i < list.size(); i++){
        Item item = new Item();
        item.content = list.get(i);
        item.filterKey = list.get(i);
        items.add(item);
      }
      filterItem.setItems(items);
      result.add(filterItem);
    }

    return result;
  }

  public static ArrayList<OutdoorFilterItem> getActivityFilters(SuperActivity activity) {
    ArrayList<OutdoorFilterItem> result = new ArrayList<>();

    OutdoorFilterItem filterItem = new OutdoorFilterItem();
    filterItem.setTitle("类型");
    List<Item> items = new ArrayList<>();
    List<String> list = TagsUtils.getTagsByType(
        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
        9);
    // The tag group may be absent, so the difficulty group is not always at index 1 of the result.
    if(list != null){
      for(int i = 0; i < list.size(); i++){
        Item item = new Item();
        item.content = list.get(i);
        item.filterKey = list.get(i);
        items.add(item);
      }
      filterItem.setItems(items);
      result.add(filterItem);
    }

    OutdoorFilterItem catalogItem = new OutdoorFilterItem();
    catalogItem.setTitle("难易程度");
    // Each array entry becomes a row keyed by its 1-based position, so the third entry gets key
    // "3". Reordering the resource changes the keys.
    String[] catalogs = activity.getResources().getStringArray(R.array.event_level);
    List<Item> catalogItems = new ArrayList<>();
    for(int i = 0; i < catalogs.length; i++){
      Item item = new Item();
      item.content = catalogs[i];
      item.filterKey = String.valueOf(i+1);
      catalogItems.add(item);
    }
    catalogItem.setItems(catalogItems);
    // This group and the next one are always added, even when the tag group was skipped or an
    // array is empty.
    result.add(catalogItem);

    catalogItem = new OutdoorFilterItem();
    catalogItem.setTitle("行程天数");
    // Both variables are pointed at new objects, so the group already added keeps its own item
    // list.
    catalogs = activity.getResources().getStringArray(R.array.event_day);
    catalogItems = new ArrayList<>();
    for(int i = 0; i < catalogs.length; i++){
      Item item = new Item();
      item.content = catalogs[i];
      item.filterKey = String.valueOf(i+1);
      catalogItems.add(item);
    }
    catalogItem.setItems(catalogItems);
    result.add(catalogItem);

    return result;
  }

  public static ArrayList<OutdoorFilterItem> getMeetFilters(SuperActivity activity) {
    ArrayList<OutdoorFilterItem> result = new ArrayList<>();

    OutdoorFilterItem filterItem = new OutdoorFilterItem();
    filterItem.setTitle("类型");
    List<Item> items = new ArrayList<>();
    List<String> list = TagsUtils.getTagsByType(
        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
        10);
    // Unlike the other tag methods, this one also skips an empty tag list, so the whole result can
    // be empty.
    if(list != null && list.size() >0){
      for(int i = 0; i < list.size(); i++){
        Item item = new Item();
        item.content = list.get(i);
        item.filterKey = list.get(i);
        items.add(item);
      }
      filterItem.setItems(items);
      result.add(filterItem);
    }
    return result;
  }
}
