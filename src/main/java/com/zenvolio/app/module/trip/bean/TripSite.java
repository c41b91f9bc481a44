package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

public class TripSite implements Serializable {
}
