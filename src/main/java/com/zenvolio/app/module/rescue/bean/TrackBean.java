package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class TrackBean implements Serializable {
}
