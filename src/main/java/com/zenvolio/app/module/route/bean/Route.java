package com.zenvolio.app.module.route.bean;

import java.io.Serializable;

public class Route implements Serializable {
}
