/*
 * Runs the device's network links as one shared instance: a TCP server (Netty-based, or the
 * deprecated TCPServer one), a TCP client, and a UDP discovery link. Both server paths prepend the
 * unparsed tail of the previous read and unpack the text into commands. They answer INF, MAC and
 * TIM requests inline, gather Modify, ModifyCache and Delete chunks until an End arrives, and hand
 * batches and Ask commands to a TCPServerThread that reports to the SocketNotify. In terminal mode
 * UDP announces the server port and version while no TCP client is connected. Parameter 179
 * selects a custom protocol action, rebuilt when that parameter changes.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.PublicExecuteAsk;
import com.dorvilin.common.model.device._inner.PublicExecuteDelete;
import com.dorvilin.common.model.device._inner.PublicExecuteEnd;
import com.dorvilin.common.model.device._inner.PublicExecuteModify;
import com.dorvilin.common.model.device._inner.PublicExecuteModifyCache;
import com.dorvilin.common.model.device._inner.PublicExecuteRecovery;
import com.dorvilin.common.model.device._inner.UnPackageResponse;
import com.dorvilin.common.model.device.info.DTIM;
import com.dorvilin.common.utils.DDataUtils;
import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.entity.TCPCacheChannel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.TCPClient;
import com.dorvilin.meter.io.TCPServer;
import com.dorvilin.meter.io.UDPLink;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.TCPClientDevice;
import com.dorvilin.meter.model.device.TCPServerDevice;
import com.dorvilin.meter.model.device.UDPDevice;
import com.dorvilin.meter.protocol.other.CMPT;
import com.dorvilin.meter.protocol.other.cmpt.CMPTAction;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.net.InetAddress;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * @ClassName: SocketCommunication
 * @Description: 网络服务
 */
public class SocketCommunication implements GlobalPara.GlobalParaRefresh {
    // 注册通知
    private SocketNotify notify;

    // 服务端 TCP 服务端口号为 UDP 广播内容的第一参数
    // 服务端 发送的协议版本号(用作确认当前线程的 协议版本是否一致)
    private static final int version = 251; // 共指令版本

    // 单例模式
    private SocketCommunication() {
        // Registering with GlobalPara here is what makes refreshAction run when parameter 179
        // changes, so the custom protocol action follows the setting without an explicit call.
        GlobalPara.getInstance().addRefresh(this);
    }

    /**
     * Holder class: SINGLETON is built, and the constructor's registration happens, only on the
     * first getInstance call.
     */
    private static class SingleSocketCommunication {
        private static final SocketCommunication SINGLETON = new SocketCommunication();
    }

    public static SocketCommunication getInstance() {
        return SocketCommunication.SingleSocketCommunication.SINGLETON;
    }

    /**
     * The notify set here is used by TCPServerThread, by UDP discovery and by exception callbacks.
     * TCPServerThread calls it without a null check, so it must be set before a server batch
     * completes. Returns this so calls can be chained.
     */
    public SocketCommunication Init_Notify(SocketNotify notify) {
        this.notify = notify;
        return this;
    }

    /**
     * Default server port. It is overwritten from the device in either Init_TCP_Server, and reset
     * to this value by Stop_TCP_Server. UDP announcements advertise whatever value it holds.
     */
    private int tcp_server_port = 33581;
    // TCP 连接状态
    private boolean tcp_link_status = false;
    // SERVER 端连接通道
    private TCPServer TCPServer;

    // Netty 服务端线程组
    private EventLoopGroup bossGroup;
    /**
     * Non-null event loop groups mark the Netty server as started, both for Stop_TCP_Server and
     * for UDP_Terminal_Broadcast_Check.
     */
    private EventLoopGroup workerGroup;

    /**
     * Returns the leftover text stored for this channel's remote address, followed by the new
     * text. A missing map or missing entry counts as no leftover, so the first read of a
     * connection is used as is.
     */
    protected synchronized String tcp_server_msg_merge(ChannelHandlerContext ctx, String acceptMsg) {
        String cache = "";
        if (cacheChannelMap != null) {
            TCPCacheChannel cacheChannel = cacheChannelMap.get(ctx.channel().remoteAddress().toString());
            if (cacheChannel != null)
                cache = cacheChannel.getTcp_server_msg_cache();
        }
        return cache + acceptMsg;
    }

    /**
     * Replaces the stored leftover for this remote address with surplus. It creates the map and
     * the channel entry if they are missing, so it also works for a channel that channelActive has
     * not registered.
     */
    protected synchronized void tcp_server_msg_cache(ChannelHandlerContext ctx, String surplus) {
        if (cacheChannelMap == null)
            cacheChannelMap = new ConcurrentHashMap<>();
        String address_key = ctx.channel().remoteAddress().toString();
        TCPCacheChannel channel = cacheChannelMap.get(address_key);
        if (channel == null)
            cacheChannelMap.put(address_key, channel = new TCPCacheChannel(ctx));
        channel.setTcp_server_msg_cache(surplus);
    }

    /**
     * Sends one packaged Ask to every connected Netty channel. Returns false when no channel is
     * connected. It also returns false if any writeAndFlush call throws, even though the other
     * channels still receive it.
     */
    public boolean tcp_server_ask(PublicExecuteAsk ask) {
        boolean result = false;
        if (cacheChannelMap != null && !cacheChannelMap.isEmpty()) {
            result = true;
            String ask_str = ask.Package_No_Reflex_Body();
            for (TCPCacheChannel value : cacheChannelMap.values())
                try {
                    value.getCtx().writeAndFlush(ask_str);
                } catch (Exception e) { result = false; }
        }
        return result;
    }

    // server 服务端 会话通道
    private Map<String, TCPCacheChannel> cacheChannelMap;
    /**
     * Batch cache of the legacy TCPServer path (each Netty channel keeps its own). Modify,
     * ModifyCache and Delete chunks of the same type are appended to it until an End arrives.
     */
    private TCPServerCache serverCache;
    @Deprecated
    private String tcp_server_msg_cache;
    /**
     * Starts the Netty server on a background thread and returns before knowing whether binding
     * worked.
     */
    public boolean Init_TCP_Server(TCPServerDevice device) {
        // Parameter 43 selects the TCP role: 1 runs the server, 2 runs the client in
        // Init_TCP_Client.
        int tms = GlobalPara.getInstance().getTMS(43);
        if (tms == 1) {
            cacheChannelMap = new ConcurrentHashMap<>();
            // The port is kept, so UDP announcements advertise it (as the legacy path does).
            if (Objects.nonNull(device) && device.getPort() > 0)
                tcp_server_port = device.getPort();
            // A separate thread is needed because the code after bind blocks in
            // closeFuture().sync() until the server channel closes.
            new Thread() {
                public void run() {
                    bossGroup = new NioEventLoopGroup();
                    workerGroup = new NioEventLoopGroup();
                    try {
                        ServerBootstrap serverBootstrap = new ServerBootstrap();
                        serverBootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                                .childHandler(new ChannelInitializer<SocketChannel>() {
                                    @Override
                                    public void initChannel(SocketChannel ch) throws Exception {
                                        // Each accepted channel gets its own pipeline and a new
                                        // handler instance. The decoder turns bytes into String
                                        // with the program encoding, so channelRead receives text.
                                        // That handler's serverCache field is therefore private to
                                        // one client connection.
                                        ChannelPipeline pipeline = ch.pipeline();
                                        // 添加数据解析器 && 编码器
                                        pipeline.addLast(new StringDecoder(GlobalPara.getInstance().getProgram_encoding()));
                                        pipeline.addLast(new StringEncoder(GlobalPara.getInstance().getProgram_encoding()));
                                        // 处理事物的核心
                                        pipeline.addLast(new ChannelInboundHandlerAdapter() {
                                            // This channel's batch, so batches of different clients do not mix
                                            private TCPServerCache serverCache;

                                            // Channel 通道 被激活
                                            @Override
                                            public void channelActive(ChannelHandlerContext ctx) throws Exception {
                                                // 添加至 cacheChannelMap 表示已创建连接
                                                cacheChannelMap.put(ctx.channel().remoteAddress().toString(), new TCPCacheChannel(ctx));
                                            }

                                            // Channel 通道 断开
                                            @Override
                                            public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                                                // Dropping the entry discards any half-received text
                                                // for that address. It also lets
                                                // UDP_Terminal_Broadcast_Check see an empty map and
                                                // resume announcements.
                                                cacheChannelMap.remove(ctx.channel().remoteAddress().toString());
                                            }

                                            // Processes one chunk of received text. Commands split
                                            // across reads are rebuilt because the unparsed
                                            // remainder is stored per channel and prepended on the
                                            // next read.
                                            @Override
                                            public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                                                // msg is already a String here because StringDecoder
                                                // sits earlier in the pipeline.
                                                String content = msg.toString();
                                                String acceptStr = tcp_server_msg_merge(ctx, content);
                                                if (GlobalPara.getInstance().isRunLog())
                                                    System.out.printf("Accept Content: %s%n", acceptStr);
                                                // 进行数据解析
                                                long un_package_start = System.currentTimeMillis();
                                                // The unpacker returns the complete commands found
                                                // in the text plus a surplus. The surplus is the
                                                // trailing part that does not yet form a full
                                                // command.
                                                UnPackageResponse un_package_response = DDataUtils.Public_UnPackage_Lines_Distribute(acceptStr, GlobalPara.getInstance().isRunLog());
                                                long un_package_end = System.currentTimeMillis();
                                                if (GlobalPara.getInstance().isRunLog())
                                                    System.out.printf("Accept UnPackage Str_Length:[%s] Size:[%s] Time:[%s] Un_Package_Response: %s%n", acceptStr.length(), un_package_response.size(), un_package_end - un_package_start, un_package_response.toJSON());
                                                // The surplus must be stored before the next read
                                                // arrives. Otherwise a command cut at the chunk
                                                // boundary would lose its first half. An empty
                                                // surplus clears the stored leftover.
                                                tcp_server_msg_cache(ctx, un_package_response.getSurplus());
                                                if (un_package_response.size() > 0) {
                                                    // 服务端 总线程 执行
                                                    for (PublicExecute acceptExecute : un_package_response.getExecutes()) {
                                                        JHTCPAnswer answer = null;
                                                        // For a Recovery, the INF, MAC and TIM types are
                                                        // answered on the I/O thread with a Modify of the
                                                        // same type. It carries the device info, the MAC, or
                                                        // the current time. Any other Recovery type is
                                                        // handed to a TCPServerThread.
                                                        if (acceptExecute instanceof PublicExecuteRecovery) {
                                                            JHTCPAccept accept = new JHTCPAccept(ctx, acceptExecute);
                                                            switch (acceptExecute.getType()) {
                                                                case "INF":
                                                                    answer = accept.callBack()
                                                                            // 创建回执对象
                                                                            // 也就是客户端 PublicExecuteModify
                                                                            .addAnswer(new PublicExecuteModify("INF")
                                                                                    .add(GlobalPara.getInstance().deviceInfo()));
                                                                    break;
                                                                case "MAC":
                                                                    answer = accept.callBack()
                                                                            // 创建回执对象
                                                                            // 也就是客户端 PublicExecuteModify
                                                                            .addAnswer(new PublicExecuteModify("MAC")
                                                                                    .add(GlobalPara.getInstance().deviceMac()));
                                                                    break;
                                                                case "TIM":
                                                                    answer = accept.callBack()
                                                                            // 创建回执对象
                                                                            // 也就是客户端 PublicExecuteModify
                                                                            .addAnswer(new PublicExecuteModify("TIM")
                                                                                    .add(new DTIM().setTime(new Date())));
                                                                    break;
                                                                default:
                                                                    // Other Recovery types may need the notify listener
                                                                    // to build the reply, so they run off the I/O thread
                                                                    // with a one-command cache.
                                                                    new TCPServerThread(ctx, new TCPServerCache(acceptExecute)).start();
                                                                    break;
                                                            }
                                                        } else if (acceptExecute instanceof PublicExecuteModify) {
                                                            // 存在缓存 && 类型相同
                                                            if (serverCache != null && serverCache.getExecute() instanceof PublicExecuteModify)
                                                                ((PublicExecuteModify) serverCache.getExecute()).add(((PublicExecuteModify) acceptExecute).getModels());
                                                            else
                                                                serverCache = new TCPServerCache(acceptExecute);
                                                        } else if (acceptExecute instanceof PublicExecuteModifyCache) {
                                                            // Chunks of the same kind as the open batch are
                                                            // appended to it; Modify above and Delete below
                                                            // follow the same rule. A chunk of a different kind
                                                            // starts a new batch and drops the open one. For
                                                            // example, Modify, Modify, then ModifyCache leaves
                                                            // only the ModifyCache in the batch.
                                                            if (serverCache != null && serverCache.getExecute() instanceof PublicExecuteModifyCache)
                                                                ((PublicExecuteModifyCache) serverCache.getExecute()).add(((PublicExecuteModifyCache) acceptExecute).getLines());
                                                            else
                                                                serverCache = new TCPServerCache(acceptExecute);
                                                        } else if (acceptExecute instanceof PublicExecuteDelete) {
                                                            // Delete chunks merge their ids into an open Delete
                                                            // batch; any other open batch is replaced.
                                                            if (serverCache != null && serverCache.getExecute() instanceof PublicExecuteDelete)
                                                                ((PublicExecuteDelete) serverCache.getExecute()).add(((PublicExecuteDelete) acceptExecute).getIds());
                                                            else
                                                                serverCache = new TCPServerCache(acceptExecute);
                                                        } else if (acceptExecute instanceof PublicExecuteEnd) {
                                                            // End flushes the batch. The clone goes to the
                                                            // worker thread so the field can be reset at once
                                                            // for the next batch. An End with no open batch does
                                                            // nothing.
                                                            if (serverCache != null) {
                                                                // 获取缓存中的内容
                                                                new TCPServerThread(ctx, serverCache.clone()).start();
                                                                serverCache = null;
                                                            }
                                                        } else if (acceptExecute instanceof PublicExecuteAsk) {
                                                            System.err.printf("Accept Ask: %s%n", acceptExecute.toJSON());
                                                            // Ask commands are never batched; each runs right
                                                            // away on its own worker thread.
                                                            new TCPServerThread(ctx, new TCPServerCache(acceptExecute)).start();
                                                        }
                                                        // Only the inline INF, MAC and TIM cases set answer.
                                                        // A synchronous answer is sent here; an async answer
                                                        // is left for its own code to complete.
                                                        if (answer != null && !answer.isAsync())
                                                            answer.resultExecute();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                                // Closing the channel triggers channelInactive,
                                                // which removes its entry and leftover text.
                                                cause.printStackTrace();
                                                ctx.close();
                                            }
                                        });
                                    }
                                });
                        // Binds the device port when one above zero is given, otherwise the
                        // current tcp_server_port (33581 unless changed).
                        ChannelFuture future = serverBootstrap.bind(Objects.isNull(device) || device.getPort() <= 0 ? tcp_server_port : device.getPort()).sync();
                        System.out.println("TCP Server Start Success");
                        // Blocks this thread until the server channel closes; the println after it
                        // runs only then.
                        future.channel().closeFuture().sync();
                        System.out.println("TCP Server Close Success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Shuts down both groups whether the server closed normally or failed to
                        // bind. A bind failure is visible only as a printed stack trace.
                        try {
                            if (bossGroup != null)
                                bossGroup.shutdownGracefully();
                            if (workerGroup != null)
                                workerGroup.shutdownGracefully();
                        } catch (Exception e) {
                        }
                    }
                }
            }.start();
            try {
                // Gives the background thread about one second to start before returning. The true
                // result means only that the thread was started.
                Thread.sleep(1000L);
            } catch (InterruptedException e) { }
            return true;
        }
        return false;
    }

    @Deprecated
    protected synchronized String tcp_server_msg_cache(String acceptMsg) {
        return (StringUtils.isNotBlank(tcp_server_msg_cache) ? tcp_server_msg_cache : "") + acceptMsg;
    }
    @Deprecated
    public boolean Init_TCP_Server(SocketControl control, TCPServerDevice device) {
        int tms = GlobalPara.getInstance().getTMS(43);
        if (tms == 1) {
            try {
                // A null device is replaced by a default TCPServerDevice, and its port becomes the
                // advertised tcp_server_port.
                device = device == null ? new TCPServerDevice<>() : device;
                tcp_server_port = device.getPort();
                TCPServer = new TCPServer(control, device, new SocketClientEventListener() {
                    @Override
                    public void onClientLink(InetAddress address, int port) {
                        // Connecting flips the announcement thread's pause flag and clears the
                        // leftover text. Disconnecting flips it back, so pauses stay paired with
                        // connection changes.
                        UDP_Terminal_Pause_Resume();
                        tcp_link_status = true;
                        tcp_server_msg_cache = "";
                    }

                    @Override
                    public void onClientBreak(InetAddress address, int port) {
                        UDP_Terminal_Pause_Resume();
                        tcp_link_status = false;
                        tcp_server_msg_cache = "";
                    }

                    @Override
                    public byte[] onClientEventResponse(PortManager portManager, byte[] bytes) throws MeterException {
                        if (bytes != null && bytes.length > 0) {
                            // Bytes are decoded with the program encoding, the same charset the
                            // Netty path uses.
                            String acceptStr = tcp_server_msg_cache(new String(bytes, GlobalPara.getInstance().getProgram_encoding()));
                            if (GlobalPara.getInstance().isRunLog())
                                System.out.printf("Accept Content: %s%n", acceptStr);
                            // 进行数据解析
                            long un_package_start = System.currentTimeMillis();
                            UnPackageResponse un_package_response = DDataUtils.Public_UnPackage_Lines_Distribute(acceptStr, GlobalPara.getInstance().isRunLog());
                            long un_package_end = System.currentTimeMillis();
                            if (GlobalPara.getInstance().isRunLog())
                                System.out.printf("Accept UnPackage Str_Length:[%s] Size:[%s] Time:[%s] Un_Package_Response: %s%n", acceptStr.length(), un_package_response.size(), un_package_end - un_package_start, un_package_response.toJSON());
                            // Same surplus rule as the Netty path, but stored in the one field
                            // shared by all connections.
                            tcp_server_msg_cache = un_package_response.getSurplus();
                            if (un_package_response.size() > 0)
                                // 服务端 总线程 执行
                                for (PublicExecute acceptExecute : un_package_response.getExecutes()) {
                                    JHTCPAnswer answer = null;
                                    if (acceptExecute instanceof PublicExecuteRecovery) {
                                        JHTCPAccept accept = new JHTCPAccept(portManager, acceptExecute);
                                        switch (acceptExecute.getType()) {
                                            case "INF":
                                                answer = accept.callBack()
                                                        // 创建回执对象
                                                        // 也就是客户端 PublicExecuteModify
                                                        .addAnswer(new PublicExecuteModify("INF")
                                                                .add(GlobalPara.getInstance().deviceInfo()));
                                                break;
                                            case "MAC":
                                                answer = accept.callBack()
                                                        // 创建回执对象
                                                        // 也就是客户端 PublicExecuteModify
                                                        .addAnswer(new PublicExecuteModify("MAC")
                                                                .add(GlobalPara.getInstance().deviceMac()));
                                                break;
                                            case "TIM":
                                                answer = accept.callBack()
                                                        // 创建回执对象
                                                        // 也就是客户端 PublicExecuteModify
                                                        .addAnswer(new PublicExecuteModify("TIM")
                                                                .add(new DTIM().setTime(new Date())));
                                                break;
                                            default:
                                                // Worker threads on this path answer through the
                                                // PortManager instead of a Netty context.
                                                new TCPServerThread(portManager, new TCPServerCache(acceptExecute)).start();
                                                break;
                                        }
                                    } else if (acceptExecute instanceof PublicExecuteModify) {
                                        // 存在缓存 && 类型相同
                                        if (serverCache != null && serverCache.getExecute() instanceof PublicExecuteModify)
                                            ((PublicExecuteModify) serverCache.getExecute()).add(((PublicExecuteModify) acceptExecute).getModels());
                                        else
                                            serverCache = new TCPServerCache(acceptExecute);
                                    } else if (acceptExecute instanceof PublicExecuteModifyCache) {
                                        if (serverCache != null && serverCache.getExecute() instanceof PublicExecuteModifyCache)
                                            ((PublicExecuteModifyCache) serverCache.getExecute()).add(((PublicExecuteModifyCache) acceptExecute).getLines());
                                        else
                                            serverCache = new TCPServerCache(acceptExecute);
                                    } else if (acceptExecute instanceof PublicExecuteDelete) {
                                        if (serverCache != null && serverCache.getExecute() instanceof PublicExecuteDelete)
                                            ((PublicExecuteDelete) serverCache.getExecute()).add(((PublicExecuteDelete) acceptExecute).getIds());
                                        else
                                            serverCache = new TCPServerCache(acceptExecute);
                                    } else if (acceptExecute instanceof PublicExecuteEnd) {
                                        if (serverCache != null) {
                                            // 获取缓存中的内容
                                            new TCPServerThread(portManager, serverCache.clone()).start();
                                            serverCache = null;
                                        }
                                    } else if (acceptExecute instanceof PublicExecuteAsk) {
                                        System.err.printf("Accept Ask: %s%n", acceptExecute.toJSON());
                                        new TCPServerThread(portManager, new TCPServerCache(acceptExecute)).start();
                                    }
                                    if (answer != null && !answer.isAsync())
                                        answer.resultExecute();
                                }
                        }
                        // Replies are written through JHTCPAccept and answers, so nothing is
                        // returned to TCPServer for direct sending.
                        return new byte[0];
                    }

                    @Override
                    public void onClientEventExp(MeterException e) {
                        if (notify != null)
                            notify.onClientEventExp(e);
                    }
                });
                // openPort decides the result; a MeterException thrown while building or opening
                // is printed and reported as false.
                return TCPServer.openPort();
            } catch (MeterException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Stops whichever server path is running and resets the port to 33581. It returns true when
     * neither was started. For Netty the shutdown is only requested, so true does not mean the
     * server thread has ended.
     */
    public boolean Stop_TCP_Server() {
        try {
            if (TCPServer == null && workerGroup == null && bossGroup == null)
                return true;
            else {
                boolean result = false;
                if (TCPServer != null)
                    result = TCPServer.closePort();
                else {
                    if (workerGroup != null)
                        workerGroup.shutdownGracefully();
                    if (bossGroup != null)
                        bossGroup.shutdownGracefully();
                    result = true;
                }
                TCPServer = null;
                workerGroup = null;
                bossGroup = null;
                tcp_server_port = 33581;
                return result;
            }
        } catch (MeterException e) {
            e.printStackTrace();
            return false;
        }
    }

    // TCP Client
    private TCPClient TCPClient;
    /**
     * Connects as a TCP client when parameter 43 is 2, using the address held in parameters 154 to
     * 157.
     */
    public boolean Init_TCP_Client(SocketControl control) {
        int tms = GlobalPara.getInstance().getTMS(43);
        if (tms == 2) {
            try {
                TCPClient = new TCPClient(control, new TCPClientDevice(String.format("%s.%s.%s.%s", GlobalPara.getInstance().getTMS(154), GlobalPara.getInstance().getTMS(155), GlobalPara.getInstance().getTMS(156), GlobalPara.getInstance().getTMS(157))));
                return TCPClient.openPort();
            } catch (MeterException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public boolean Stop_TCP_Client() {
        try {
            if (TCPClient == null)
                return true;
            else {
                boolean result = TCPClient.closePort();
                TCPClient = null;
                return result;
            }
        } catch (MeterException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     *  @Description: 网络交互模式
     *  @param request 发送的数据包
     *  @return TCPClientResponse
     */
    public TCPClientResponse network(byte[] request) {
        // A null or empty request and a closed client fail early with their own state codes,
        // before any I/O.
        if (request == null || request.length == 0)
            return TCPClientResponse.fail(MeterStateEnum.TCP_Client发送数据包不存在);
        if (TCPClient == null)
            return TCPClientResponse.fail(MeterStateEnum.TCP_Client未打开);
        try {
            // sendWithAccept sends the request and returns the reply. A MeterException keeps its
            // state code; any other exception gives a failure without one.
            return TCPClientResponse.success(TCPClient.sendWithAccept(request));
        } catch (MeterException e) {
            e.printStackTrace();
            return TCPClientResponse.fail(e.getMeterState());
        } catch (Exception e) {
            e.printStackTrace();
            return TCPClientResponse.fail();
        }
    }

    /**
     * A blank string fails like an empty byte array. Otherwise the string is encoded with the
     * platform default charset.
     */
    public TCPClientResponse network(String request) {
        if (StringUtils.isBlank(request))
            return TCPClientResponse.fail(MeterStateEnum.TCP_Client发送数据包不存在);
        else return network(request.getBytes());
    }

    // UDP 通信设备
    private UDPLink UDP_Link;
    // UDP线程 用来维持 广播
    private UDP_Thread UDP_Thread_2;
    // 1.PC 2.Terminal
    private int UDP_Type;
    /**
     * Opens UDP discovery as a PC (type 1) or a terminal (type 2); any other type returns false
     * and opens nothing.
     */
    public boolean Init_UDP_Link(SocketControl control, int type) {
        // 1.PC 2.Terminal
        if (type == 1 || type == 2) {

            UDP_Type = type;

            try {
                // The device profile follows the role, so PC and terminal use different UDP port
                // settings.
                UDP_Link = new UDPLink(control, type == 1 ? UDPDevice.UDP_PC() : UDPDevice.UDP_Terminal(), new SocketClientEventListener() {
                    @Override
                    public byte[] onClientEvent(PortManager portManager, InetAddress address, int port, byte[] bytes) throws MeterException {
                        // Incoming bytes are decoded with the platform default charset.
                        String accept = new String(bytes);
                        if (GlobalPara.getInstance().isRunLog())
                            System.out.printf("收到来自:%s,对方端口号为:%s,消息内容：%s%n", address, port, accept);
                        // 约定 UDP 发送类型为 UDP \r\n
                        //    UDP 发送广播
                        // UDP \t Server端口号 \t Server协议版本号 \r\n
                        if (StringUtils.isNotBlank(accept)) {
                            // A terminal answers only an exact match of the PC request text
                            // "UDP\t\r\n" with its own announcement. Every other non-blank
                            // message, such as a terminal announcement received by a PC, goes to
                            // udpFoundEvent.
                            if (UDP_Type == 2 && Send_33583.equals(accept)) { // 回复 PC 端的广播请求
                                UDP_Terminal();
                            } else if (notify != null)
                                notify.udpFoundEvent(address, port, accept);
                        }
                        return new byte[0];
                    }

                    @Override
                    public void onClientEventExp(MeterException e) {
                        if (notify != null)
                            notify.onClientEventExp(e);
                    }
                });
                boolean result = UDP_Link.openPort();
                // A PC sends its discovery request four times at start so a lost packet does not
                // hide terminals.
                if (UDP_Type == 1)
                    UDP_PC(4);
                else if (UDP_Type == 2) { // Terminal 端 注册 周期性广播 UDP
                    // A terminal announces itself periodically with interval 30 passed to
                    // SystemtUtils.sleep. UDP_Terminal itself skips sends when conditions do not
                    // allow one.
                    UDP_Thread_2 = new UDP_Thread(
                            new UDP_Execute() {
                                @Override
                                public void execute() {
                                    UDP_Terminal();
                                }
                            }
                            , 30
                    );
                    UDP_Thread_2.start();
                }
                // The result reflects only openPort; the PC requests or announcement thread run
                // either way.
                return result;
            } catch (MeterException e) {
                e.printStackTrace();
                // Clearing the link keeps UDP_PC and UDP_Terminal from using a half-built link
                // after a failure.
                UDP_Link = null;
                return false;
            }
        }
        return false;
    }

    /**
     * The announcement thread is stopped before the link closes, so it cannot write to a closed
     * link.
     */
    public boolean Stop_UDP_Link() {
        try {
            if (UDP_Thread_2 != null) {
                UDP_Thread_2.close();
                UDP_Thread_2 = null;
            }
            if (UDP_Link == null)
                return true;
            else {
                boolean result = UDP_Link.closePort();
                UDP_Link = null;
                return result;
            }
        } catch (MeterException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 约定 UDP 发送类型为 UDP \r\n
    // PC发送UDP \r\n Terminal 需要回执 UDP \t Server端口号 \t Server端协议版本号 \r\n
    private static final String Send_33583 = "UDP\t\r\n";
    //    UDP 接收广播
    // UDP \t Server端口号 \t Server端协议版本号 \r\n
    private static final String Send_33584 = "UDP\t%s\t%s\r\n";

    // PC 端请求 UDP 广播 可设置 发送次数 防止丢包
    public boolean UDP_PC() {
        return UDP_PC(1);
    }

    /**
     * Sends the PC discovery request count times. Fails when the link is missing, the role is not
     * PC, or a write throws. Zero or negative counts send once.
     */
    public boolean UDP_PC(int count) {
        if (UDP_Link == null || UDP_Type != 1)
            return false;
        count = count <= 0 ? 1 : count;
        for (int i = 0; i < count; i++)
            try {
                UDP_Link.writeDataImmediately(Send_33583.getBytes());
            } catch (MeterException e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }

    // UDP 线程 暂停/恢复 切换
    private boolean UDP_Terminal_Pause_Resume() {
        // Flips the pause flag rather than setting it, so each call reverses the previous one.
        // Returns false when no announcement thread exists.
        if (UDP_Thread_2 != null) {
            UDP_Thread_2.pause = !UDP_Thread_2.pause;
            return true;
        }
        return false;
    }


    /**
     * Time of the last terminal announcement in milliseconds; null until the first one.
     */
    private Long executeTime = null;
    // Terminal 端 广播
    public boolean UDP_Terminal() {
        return UDP_Terminal(1);
    }
    /**
     * Sends the terminal announcement when a link is open, the role is terminal, and the broadcast
     * check passes.
     */
    public boolean UDP_Terminal(int count) {
        if (UDP_Link == null || !UDP_Terminal_Broadcast_Check() || UDP_Type != 2)
            return false;
        count = count <= 0 ? 1 : count;
        for (int i = 0; i < count; i++) {
            // Announcements less than 5000 ms apart are skipped but still report true. So after
            // one send, the later iterations of a count above 1 return here.
            if (executeTime != null && System.currentTimeMillis() - executeTime < 5000L)
                return true;
            try {
                // The announcement carries the server port and protocol version, for example
                // "UDP\t33581\t251\r\n".
                UDP_Link.writeDataImmediately(String.format(Send_33584, tcp_server_port, version).getBytes());
                executeTime = System.currentTimeMillis();
            } catch (MeterException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private boolean UDP_Terminal_Broadcast_Check() {
        // Announce only while a server is started on either path, no legacy client is linked, and
        // no Netty channel is connected.
        return (TCPServer != null || (workerGroup != null && bossGroup != null)) && !tcp_link_status && (cacheChannelMap == null || cacheChannelMap.isEmpty());
    }

    // UDP Terminal 执行类接口
    private interface UDP_Execute {
        void execute();
    }

    // UDP Terminal 执行线程 可控制 执行 间隔时间 及维持 广播任务
    private class UDP_Thread extends Thread {
        /**
         * Action run on each cycle; Init_UDP_Link passes one that calls UDP_Terminal.
         */
        private final UDP_Execute execute;
        private int time = 30;
        private boolean run = true;
        private boolean pause = false;
        UDP_Thread(UDP_Execute execute, int time) {
            this.execute = execute;
            this.time = time;
        }
        public void run() {
            // Loops until close, which both interrupts the thread and clears run. A paused cycle
            // still sleeps, so the pause is checked once per interval.
            while (!isInterrupted() && run) {
                if (!pause) execute.execute();
                SystemtUtils.sleep(time);
            }
        }
        void close() {
            // Interrupting may wake the thread from its sleep, and clearing run ends the loop even
            // if the interrupt flag is lost.
            this.interrupt();
            run = false;
        }
    }

    /**
     * Runs one completed command or batch off the receiving thread. Exactly one of portManager and
     * ctx is set, matching the server path that built it.
     */
    private class TCPServerThread extends Thread {
        private PortManager portManager;
        private ChannelHandlerContext ctx;
        private final TCPServerCache cache;
        TCPServerThread(PortManager portManager, TCPServerCache cache) {
            this.portManager = portManager;
            this.cache = cache;
        }
        public TCPServerThread(ChannelHandlerContext ctx, TCPServerCache cache) {
            this.ctx = ctx;
            this.cache = cache;
        }
        @Override
        public void run() {
            long start = System.currentTimeMillis();
            PublicExecute execute = cache.getExecute();
            // ModifyCache batches are converted to a Modify before reaching the listener, which
            // therefore never receives a ModifyCache.
            if (execute instanceof PublicExecuteModifyCache)
                execute = DDataUtils.Public_UnPackage_ModifyCache_To_Modify_No_Reflex((PublicExecuteModifyCache) cache.getExecute(), GlobalPara.getInstance().isRunLog());
            long end = System.currentTimeMillis();
            if (GlobalPara.getInstance().isRunLog())
                System.out.printf("Accept End Execute [%s] Type: [%s] Size: [%s] Total_Time: [%s] Cache_Time: [%s]%n", execute.getExecute(), execute.getType(), execute.size(), System.currentTimeMillis() - cache.getStart(), end - start);
            long t1 = System.currentTimeMillis();
            // The listener gets the command and a JHTCPAccept bound to the sending connection. A
            // returned synchronous answer is sent right away.
            JHTCPAnswer answer_thread = notify.acceptEvent(execute, portManager != null ? new JHTCPAccept(portManager, execute) : new JHTCPAccept(ctx, execute));
            if (answer_thread != null && !answer_thread.isAsync())
                answer_thread.resultExecute();
            long t2 = System.currentTimeMillis();
            if (GlobalPara.getInstance().isRunLog())
                System.out.printf("耗时：[%s]%n", t2-t1 );
        }
    }

    // TCP 服务端 与 UDP 自定义协议操作通道
    private SocketControl tcp_server_control;
    private SocketControl udp_control;
    // 自定义协议 操作行为 有些 自定义协议 需要复杂的操作
    private CMPTAction cmptAction;
    /**
     * Stores the controls Init_CMPT needs; without both, Init_CMPT returns false.
     */
    public SocketCommunication Init_CMPT_Control(SocketControl tcp_server_control, SocketControl udp_control) {
        this.tcp_server_control = tcp_server_control;
        this.udp_control = udp_control;
        return this;
    }

    public CMPTAction cmptAction() {
        return cmptAction;
    }

    @Override
    public int[] refreshIds() {
        // Only parameter 179, the custom protocol number, triggers refreshAction.
        return new int[] {179};
    }

    @Override
    public void refreshAction(int no, int value) {
        switch (no) {
            case 179:
                // Each change of parameter 179 rebuilds the custom protocol action.
                Init_CMPT();
                break;
        }
    }

    /**
    *  @Description: 初始化 自定义协议操作行为
    *  @return 是否初始成功
    */
    public boolean Init_CMPT() {
        // Both controls must have been given through Init_CMPT_Control; otherwise no action is
        // built.
        if (tcp_server_control != null && udp_control != null) {
            int custom_protocol = GlobalPara.getInstance().getTMS(179);
            CMPT cmpt = CMPT.serial(custom_protocol);
            if (cmpt == null)
                return false;
            else {
                try {
                    if (cmptAction != null) {
                        // The same protocol already running is kept as is. A different one is
                        // stopped and dropped before its replacement is built.
                        if (cmptAction.CMPT().equals(cmpt))
                            return true;
                        else {
                            cmptAction.Stop_Action();
                            cmptAction = null;
                        }
                    }
                    // The action class is instantiated by its no-argument constructor. Any failure
                    // here or in the init calls is printed and reported as false.
                    cmptAction = (CMPTAction) cmpt.getClazz().newInstance();
                    cmptAction.Init_CMPT_Action(cmpt, tcp_server_control, udp_control, notify);
                    // The result of Init_Action decides success; the new action stays in
                    // cmptAction even if it reports false.
                    return cmptAction.Init_Action();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }
}
