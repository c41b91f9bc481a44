package com.zenvolio.app.module.ai.bean;


public class TrackListItem {
}
