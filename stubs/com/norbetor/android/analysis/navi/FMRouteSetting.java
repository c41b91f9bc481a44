// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): how a route crosses floors and what it optimises.
package com.norbetor.android.analysis.navi;

public class FMRouteSetting {

    private int routeCrossGroupPriority = FMNaviAnalyser.FMRouteCrossGroupPriority.ROUTE_CGP_DEFAULT;
    private FMNaviAnalyser.FMNaviModule naviModule = FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST;

    public int getRouteCrossGroupPriority() {
        return routeCrossGroupPriority;
    }

    public void setRouteCrossGroupPriority(int priority) {
        routeCrossGroupPriority = priority;
    }

    public FMNaviAnalyser.FMNaviModule getNaviModule() {
        return naviModule;
    }

    public void setNaviModule(FMNaviAnalyser.FMNaviModule module) {
        naviModule = module;
    }
}
