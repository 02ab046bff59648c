// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

class ImTeam implements Team {
    private final String id;
    private final String name;
    private final String icon;
    private final TeamTypeEnum type;
    private final String creator;
    final List<String> members = new ArrayList<>();

    ImTeam(String id, String name, String icon, TeamTypeEnum type, String creator) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.creator = creator;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        // The count is the size of the in-memory members list that the store fills directly, not a
        // figure fetched from a server.
        return members.size();
    }
}
