/*
 * Fills a route table for the "app" group, mapping each path string to metadata that names the
 * activity class it opens. The router passes in a shared map, and loadInto adds one entry per
 * route. Each key equals the path given to RouteMeta.build, and every route here is an activity in
 * group "app". Some routes declare named parameters with integer type codes, while the others pass
 * null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrono.ochentayocho.activity.AgreementActivity;
import com.selrono.ochentayocho.activity.ConversationActivity;
import com.selrono.ochentayocho.activity.FocusActivity;
import com.selrono.ochentayocho.activity.HomeActivity;
import com.selrono.ochentayocho.activity.LectureActivity;
import com.selrono.ochentayocho.activity.MatchActivity;
import com.selrono.ochentayocho.activity.MatchResultActivity;
import com.selrono.ochentayocho.activity.MatchVoiceActivity;
import com.selrono.ochentayocho.activity.OneKeyActivity;

import java.util.Map;

/**
 * Registers the routes of the "app" group. */
public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * loadInto only adds entries, and put replaces any entry already stored under the same path, so
   * whichever loader runs last keeps that key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Anonymous HashMap subclasses with instance initializers build each parameter map inline;
    // agreement declares a single parameter, "type".
    atlas.put("/app/agreement", RouteMeta.build(RouteType.ACTIVITY, AgreementActivity.class, "/app/agreement", "app", new java.util.HashMap<String, Integer>(){{put("type", 3); }}, -1, Integer.MIN_VALUE));
    // conversation declares two parameters, "id" and "entity", and the final two build arguments,
    // -1 and Integer.MIN_VALUE, are the same for every route here.
    atlas.put("/app/conversation", RouteMeta.build(RouteType.ACTIVITY, ConversationActivity.class, "/app/conversation", "app", new java.util.HashMap<String, Integer>(){{put("id", 4); put("entity", 9); }}, -1, Integer.MIN_VALUE));
    // A null parameter map means this route declares no named parameters.
    atlas.put("/app/focus", RouteMeta.build(RouteType.ACTIVITY, FocusActivity.class, "/app/focus", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/app/home", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/lecture", RouteMeta.build(RouteType.ACTIVITY, LectureActivity.class, "/app/lecture", "app", new java.util.HashMap<String, Integer>(){{put("entity", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/app/match", RouteMeta.build(RouteType.ACTIVITY, MatchActivity.class, "/app/match", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/matchresult", RouteMeta.build(RouteType.ACTIVITY, MatchResultActivity.class, "/app/matchresult", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/matchvoice", RouteMeta.build(RouteType.ACTIVITY, MatchVoiceActivity.class, "/app/matchvoice", "app", null, -1, Integer.MIN_VALUE));
    // All nine keys in this method are distinct, so no entry here overwrites another.
    atlas.put("/app/onekey", RouteMeta.build(RouteType.ACTIVITY, OneKeyActivity.class, "/app/onekey", "app", null, -1, Integer.MIN_VALUE));
  }
}
