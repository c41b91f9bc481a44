package com.zenvolio.app.module.route.bean;

import java.io.Serializable;

public class RouteItem implements Serializable {
}
